/*
 * Saves an image from a StreamSource to device storage on a background thread and reports the
 * result to subclass callbacks. When StorageUtil.target() is true, the stream goes to a cache file
 * that StorageUtil.saveImageFile stores, and its result becomes savedFile. Otherwise the image is
 * written to fileName inside an app-named DCIM album, chosen in the constructor, and a media scan
 * broadcast follows. If that file already exists, the background thread publishes progress, the UI
 * thread calls requestOverwrite with this task as the callback, and the background thread waits on
 * WAIT_LOCK until onReceiveValue records the answer. doInBackground returns null or the Throwable
 * to report, and onPostExecute turns it into onSaved or onSaveFailed, then onSaveFinished.
 */
package com.calvoto.android.component.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.webkit.ValueCallback;

import androidx.core.content.FileProvider;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.calvoto.android.R;
import com.calvoto.android.support.fileupload.Util.StorageUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

public abstract class AlbumImageSaveUtil extends AsyncTask<AlbumImageSaveUtil.StreamSource, Integer, Throwable> implements ValueCallback<Boolean> {
    Context context;
    final String fileName;
    /**
     * Set only when StorageUtil.target() is false at construction; it stays null if external
     * storage is not mounted or the album directory cannot be made.
     */
    File targetFile;
    /**
     * Filled only by cacheTempImage; null after a run means that branch failed.
     */
    File savedFile;
    /**
     * Static, so every instance waits and notifies on the same monitor object.
     */
    private static final String WAIT_LOCK = AlbumImageSaveUtil.class.getSimpleName() + ".waitobject";
    /**
     * Written by onReceiveValue before it takes the lock, and read by doInBackground after the
     * wait loop ends.
     */
    boolean overwriteAllowed = false;
    private boolean overwriteAnswered = false;
    /**
     * Zero serves both as the index into sources and progress values and as the progress code
     * meaning the target file exists.
     */
    private static final int DEFAULT_FLAG = 0;

    public AlbumImageSaveUtil(@NonNull Context context, @NonNull String fileName) {
        this.context = context;
        this.fileName = fileName;
        if (!StorageUtil.target()) {
            this.targetFile = this.createTargetFile(context);
        }
    }

    /**
     * Copies the stream into a fixed cache file in 8 KB chunks, and at end of stream passes that
     * file's path to StorageUtil.saveImageFile. Every exception is printed and swallowed, so the
     * caller learns of failure only from savedFile staying null. The finally block syncs and
     * deletes the cache file however the loop ended.
     */
    private void cacheTempImage(InputStream is) {
        File cacheFile = new File(this.context.getCacheDir(), "tempImageFile.jpg");

        // Opening with append false truncates anything left in the cache file by an earlier run.
        try (FileOutputStream os = new FileOutputStream(cacheFile, false)) {
            try {
                byte[] buffer = new byte[8192];

                while (true) {
                    int read = is.read(buffer);
                    if (read == -1) {
                        this.savedFile = new File(StorageUtil.saveImageFile(this.context, cacheFile.getAbsolutePath(), this.fileName, null).toString());
                        os.flush();
                        break;
                    }

                    os.write(buffer, 0, read);
                }
            } finally {
                try {
                    os.getFD().sync();
                    cacheFile.delete();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream in 4 KB chunks; read and write errors propagate to doInBackground, but a
     * failing sync is ignored.
     */
    private void writeStream(InputStream is, File targetFile) throws IOException {
        try (FileOutputStream os = new FileOutputStream(targetFile)) {
            try {
                byte[] buffer = new byte[4096];

                while (true) {
                    int read = is.read(buffer);
                    if (read < 0) {
                        os.flush();
                        break;
                    }

                    os.write(buffer, 0, read);
                }
            } finally {
                try {
                    os.getFD().sync();
                } catch (IOException iOException) {
                }
            }
        }
    }

    private String getFileName() {
        return this.fileName;
    }

    /**
     * Returns null when storage is not "mounted", the album directory is null, or it neither
     * exists nor can be created. mkdirs returns false for a directory that already exists, so
     * exists() is the actual test.
     */
    private File createTargetFile(Context context) {
        DcimAlbumStorage storage = new DcimAlbumStorage();
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File dir = storage.getAlbumStorageDir(context.getString(R.string.app_name));
            if (dir != null) {
                dir.mkdirs();
                if (dir.exists()) {
                    return new File(dir, this.getFileName());
                }
            }
        }

        return null;
    }

    /**
     * Only sources[0] is read. Each failure is returned rather than thrown, so onPostExecute can
     * route it to onSaveFailed.
     */
    protected Throwable doInBackground(StreamSource... sources) {
        if (StorageUtil.target()) {
            try {
                StreamSource s = sources[DEFAULT_FLAG];

                try (InputStream is = s.getStream()) {
                    if (is == null) {
                        // A source whose openStream failed gives null; this exception is caught
                        // below and returned as the failure.
                        throw new NullPointerException();
                    }

                    this.cacheTempImage(is);
                    if (this.savedFile == null) {
                        throw new FileNotFoundException();
                    }
                }

                return null;
            } catch (Exception e) {
                return e;
            }
        }
        if (this.targetFile == null) {
            return new FileNotFoundException();
        } else {
            if (this.targetFile.exists()) {
                // The progress value 0 makes onProgressUpdate call requestOverwrite on the UI
                // thread.
                this.publishProgress(new Integer[]{DEFAULT_FLAG});

                // Block until the overwrite decision arrives through onReceiveValue.
                try {
                    synchronized (WAIT_LOCK) {
                        // Waits with no timeout; the task stays blocked until onReceiveValue has
                        // been called, even if that happened before this wait.
                        while (!this.overwriteAnswered) {
                            WAIT_LOCK.wait();
                        }
                    }
                } catch (InterruptedException iE) {
                }

                if (!this.overwriteAllowed) {
                    return new FileExistsException();
                }

                try {
                    // The result of delete is ignored; writeStream opens the file without append,
                    // which truncates it anyway.
                    this.targetFile.delete();
                } catch (Exception iE) {
                }
            }

            try {
                StreamSource s = sources[DEFAULT_FLAG];

                try (InputStream is = s.getStream()) {
                    if (is == null) {
                        throw new NullPointerException();
                    }

                    this.writeStream(is, this.targetFile);

                    // From API 23 the Uri comes from FileProvider with authority
                    // "<package>.fileprovider"; older versions use a plain file Uri.
                    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? FileProvider.getUriForFile(this.context, this.context.getApplicationContext().getPackageName() + ".fileprovider", this.targetFile) : Uri.fromFile(this.targetFile);
                    this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                }

                return null;
            } catch (Exception e) {
                return e;
            }
        }
    }

    /**
     * The default declines at once, so an existing file yields FileExistsException. An override
     * must eventually call onReceiveValue on the given callback, or doInBackground does not
     * return.
     */
    protected void requestOverwrite(ValueCallback<Boolean> callback) {
        callback.onReceiveValue(false);
    }

    protected abstract void onSaved(String path);

    protected abstract void onSaveFailed(Throwable throwable);

    protected void onSaveFinished() {
    }

    /**
     * Receives null on success; the path reported depends on the same StorageUtil.target() branch
     * doInBackground took.
     */
    protected void onPostExecute(Throwable e) {
        if (e == null) {
            if (StorageUtil.target()) {
                // savedFile is set here; doInBackground reports a failure when cacheTempImage
                // left it null.
                this.onSaved(this.savedFile.getAbsolutePath());
            } else {
                this.onSaved(this.targetFile.getAbsolutePath());
            }
        } else {
            this.onSaveFailed(e);
        }

        this.onSaveFinished();
    }

    protected void onProgressUpdate(Integer... values) {
        // Only progress code 0 is handled; other values are ignored.
        if (values[DEFAULT_FLAG] == DEFAULT_FLAG) {
            this.requestOverwrite(this);
        }

    }

    /**
     * Called from requestOverwrite; a null value throws NullPointerException when it is unboxed
     * into the boolean field.
     */
    public void onReceiveValue(Boolean value) {
        this.overwriteAllowed = value;
        synchronized (WAIT_LOCK) {
            this.overwriteAnswered = true;
            WAIT_LOCK.notifyAll();
        }
    }


    public static final class FileExistsException extends Exception {
    }

    /**
     * Compresses the whole bitmap to JPEG at quality 100 in memory; any failure returns null,
     * which doInBackground reports as a NullPointerException.
     */
    public static final class BitmapStreamSource extends StreamSource<Bitmap> {
        public BitmapStreamSource(Bitmap source) {
            super(source);
        }

        protected InputStream openStream(Bitmap source) {
            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                source.compress(Bitmap.CompressFormat.JPEG, 100, out);
                byte[] data = out.toByteArray();
                return new ByteArrayInputStream(data);
            } catch (Exception exception) {
                return null;
            }
        }
    }

    public static final class FileStreamSource extends StreamSource<File> {
        public FileStreamSource(File source) {
            super(source);
        }

        /**
         * A missing or unreadable file gives null instead of an exception.
         */
        protected InputStream openStream(File source) {
            try {
                return new FileInputStream(source);
            } catch (FileNotFoundException fe) {
                return null;
            }
        }
    }

    public static final class UrlStreamSource extends StreamSource<String> {
        Context context;

        public UrlStreamSource(Context context, String source) {
            super(source);
            this.context = context;
        }

        /**
         * Blocks on the Glide download future, which is fine because getStream runs inside
         * doInBackground; any download error is printed and yields null.
         */
        protected InputStream openStream(String source) {
            Future future =
                    Glide.with(context)
                            .download(source)
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE);

            try {
                return new FileInputStream((File) future.get());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Wraps one source value; each getStream call opens a fresh stream through openStream, and the
     * caller closes it.
     */
    public abstract static class StreamSource<T> {
        T source;

        public StreamSource(T source) {
            this.source = source;
        }

        public InputStream getStream() {
            return this.openStream(this.source);
        }

        protected abstract InputStream openStream(T source);
    }
}
