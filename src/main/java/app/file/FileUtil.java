/*
 * Static helpers for app file storage: recursive deletion and size totals for cache and data
 * directories, whole-file string and Java-serialization I/O, JPEG and bitmap read/write, and
 * removal of files together with their MediaStore rows. Most readers and writers catch every
 * Throwable, log it, and return null or false instead of throwing. readCacheData and
 * writeCacheData work as a pair: the first returns a stored object plus the file's raw text, and
 * the second rewrites the file and reports whether that text changed.
 */
package app.file;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.calvoto.android.support.fileupload.Util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;

public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Compares abstract pathnames lexicographically, not file contents, so true means the two
     * paths are the same string under the platform's path ordering.
     */
    public static boolean CompareToFile(File oldFile, File newFile) {
        return oldFile.compareTo(newFile) == 0;
    }

    /**
     * Creates the parent directories of a file path, not the path itself: for "/a/b/c.jpg" it cuts
     * at the last separator and ensures "/a/b" exists. A path with no separator does nothing, and
     * the mkdirs result is ignored.
     */
    public static void createDirectoriesIfNeeded(String path) {
        int lastindex = path.lastIndexOf(File.separator);
        if (lastindex != -1) {
            String realPath = path.substring(0, lastindex);
            File dir = new File(realPath);
            if (!dir.exists())
                dir.mkdirs();
        }
    }

    /**
     * Removes the internal cache directory itself along with its contents, then the external one
     * when storage is mounted. An exception during the internal pass skips the external pass.
     */
    public static void deleteCacheDirectory(Context context) {
        try {
            deleteRecursive(context.getCacheDir());

            if (externalStorageAvailable()) {
                deleteRecursive(context.getExternalCacheDir());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void deleteDataFiles(Context context) {
        try {
            deleteRecursive(context.getFilesDir());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Deletes the specified file or directory and all its contents
     *
     * @param file
     *            the file or directory to delete
     */
    public static void deleteRecursive(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    public static boolean externalStorageAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Sums file lengths depth-first: a directory holding a 100-byte file and a subdirectory with a
     * 50-byte file counts as 150. A subdirectory whose listFiles returns null adds nothing.
     */
    public static long getSize(final File[] files) {
        long size = 0;

        for (File file : files) {
            if (file.isDirectory()) {
                File[] subFiles = file.listFiles();
                if (subFiles != null) {
                    size += getSize(subFiles);
                }
            } else {
                size += file.length();
            }
        }

        return size;
    }

    public static String getUsingCacheDisplaySize(Context context) {
        long size = getUsingCacheSize(context);
        double value;

        // Converts bytes to mebibytes, so 1572864 bytes becomes 1.5 and formats as "1.5M";
        // String.format uses the default locale, which can print a comma as the decimal separator.
        value = size / (1024d * 1024d);

        return String.format("%.1fM", value);
    }

    /**
     * Totals the internal cache plus the external cache, the latter only when storage is mounted
     * and getExternalCacheDir returns a directory.
     */
    public static long getUsingCacheSize(Context context) {
        long usingSize = 0;
        File externalCacheDirectory;
        File cacheDirectory;
        File[] files;

        // internal cache directory
        cacheDirectory = context.getCacheDir();
        files = cacheDirectory.listFiles();
        usingSize += getSize(files);

        // external cache directory
        if (externalStorageAvailable()) {
            externalCacheDirectory = context.getExternalCacheDir();
            if (externalCacheDirectory != null) {
                files = externalCacheDirectory.listFiles();
                usingSize += getSize(files);
            }
        }

        return usingSize;
    }

    /**
     * Checks if external storage is available to at least read
     **/
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Checks if external storage is available for read and write
     **/
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static Bitmap readBitmap(String path) {
        return readBitmap(new File(path));
    }

    /**
     * Returns an empty map when the cache file is missing, empty, or cannot be deserialized.
     * Otherwise "origin" holds the deserialized object and "compare" holds the same file's bytes
     * decoded as UTF-8, which callers pass back to writeCacheData to detect a change.
     */
    public static HashMap<String, Object> readCacheData(Context context, String path) {
        Object origin;
        File cacheData = new File(context.getCacheDir(), path);
        HashMap<String, Object> result = new HashMap<String, Object>();

        if (!cacheData.exists() || cacheData.length() == 0) {
            return result;
        }

        origin = readSerializedObject(context, cacheData);
        if (origin != null) {
            String compare = readString(cacheData, "UTF-8");
            result.put("origin", origin);
            result.put("compare", compare);
        }

        return result;
    }

    public static Object readSerializedObject(Context context, String path) {
        return readSerializedObject(context, new File(path));
    }

    public static String readString(String path, String encoding) {
        return readString(new File(path), encoding);
    }

    public static int removeContentProviderColumn(Context context, String photoPath) {
        Uri ConURI;
        // The extension check is a case-insensitive substring match; any other path falls
        // through to the video table.
        String lowerPath = photoPath.toLowerCase(Locale.ROOT);
        // Example: "/x/IMG_1.JPG" lowercases to contain ".jpg" and uses the image table, while
        // "/x/clip.mp4" uses the video table. The return value is the number of rows the resolver
        // deleted.
        if (lowerPath.contains(".jpg") || lowerPath.contains(".png") || lowerPath.contains(".webp"))
            ConURI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        else
            ConURI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] whereArg = {photoPath};
        // The same DATA column name is used for both tables, matching rows whose stored file path
        // equals photoPath exactly.
        return context.getContentResolver().delete(ConURI, MediaStore.Images.Media.DATA + " = ?", whereArg);
    }

    /**
     * Deletes the file if present, then its MediaStore row, returning the provider's deleted-row
     * count regardless of whether a file was found.
     */
    public static int removeFile(Context context, String photoPath) {
        File temp = new File(photoPath);
        if (temp.exists())
            temp.delete();
        return removeContentProviderColumn(context, photoPath);
    }

    public static void removeFileOnly(Context context, String photoPath) {
        File temp = new File(photoPath);
        if (temp.exists())
            temp.delete();
    }

    /**
     * Order matters: the object is serialized first, then the fresh file is read back as text and
     * compared with compareString from an earlier readCacheData. True means the stored text
     * changed. If reading back fails, readString returns null, the resulting exception is caught,
     * and false is returned.
     */
    public static Boolean writeCacheData(Context context, Object newData, String cacheName, String compareString) {
        try {
            File cacheData = new File(context.getCacheDir(), cacheName);
            writeSerializedObject(context, newData, cacheData);
            return !readString(cacheData, "UTF-8").equals(compareString);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    public static boolean writeJPEG(String path, Bitmap bitmap) {
        return writeJPEG(new File(path), bitmap);
    }

    public static boolean writeSerializedObject(Context context, Object sobject, String path) {
        return writeSerializedObject(context, sobject, new File(path));
    }

    public static boolean writeString(String str, String path, String encoding) {
        return writeString(str, new File(path), encoding);
    }

    /**
     * Uses the URL's last path segment as the temp-file prefix in the cache directory, with the
     * default ".tmp" suffix; a segment "photo.png" yields a name like "photo.png" followed by
     * random digits and ".tmp". A missing segment or one shorter than three characters throws, is
     * caught, and null is returned.
     */
    public File getTempFile(Context context, String url) {
        File file = null;
        try {
            String fileName = Uri.parse(url).getLastPathSegment();
            file = File.createTempFile(fileName, null, context.getCacheDir());
        } catch (IOException | IllegalArgumentException | NullPointerException e) {
           e.printStackTrace();
        }
        return file;
    }

    /**
     * Returns null when the file is missing or BitmapFactory cannot decode it.
     */
    public static Bitmap readBitmap(File path) {
        Bitmap result = null;
        if (path.exists()) {
            result = BitmapFactory.decodeFile(path.getAbsolutePath());
        }

        return result;
    }

    /**
     * Returns null when the file is missing or reading or deserialization throws; the failure is
     * logged with the file name. The object stream is closed before the file stream it wraps.
     */
    public static Object readSerializedObject(Context context, File path) {
        Object result = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            if (path.exists()) {
                fis = new FileInputStream(path);
                ois = new ObjectInputStream(new BufferedInputStream(fis));

                result = ois.readObject();
            }
        } catch (Throwable t) {
            LogUtil.e(TAG, "Fail to read serialized object. fileName: " + path.getName(), t);
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    /**
     * Reads the whole file into memory in 4 KB chunks and decodes it with the given charset. An
     * empty file gives "", while a missing file, a read error, or an unsupported encoding name
     * gives null.
     */
    public static String readString(File path, String encoding) {
    	
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        String result = null;

        if (!path.exists()) {
            return result;
        }

        try {
            byte[] buffer = new byte[4096];
            int read;
            is = new FileInputStream(path);
            baos = new ByteArrayOutputStream();

            while ((read = is.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }

            result = new String(baos.toByteArray(), encoding);
        } catch (Throwable t) {
            LogUtil.e(TAG, "Fail to read string from path: " + path.getAbsolutePath(), t);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    /**
     * Creates or truncates the target, but unlike writeString and writeJPEG it does not create
     * parent directories, so a missing parent makes the open fail and returns false. Buffered
     * bytes reach the file when the object stream is closed in finally.
     */
    public static boolean writeSerializedObject(Context context, Object serializable, File path) {
        boolean result = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(path);
            oos = new ObjectOutputStream(new BufferedOutputStream(fos));

            oos.writeObject(serializable);

            result = true;
        } catch (Throwable t) {
            LogUtil.e(TAG, "Fail to write serialized object. fileName: " + path.getName(), t);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    public static boolean writeJPEG(File file, Bitmap bitmap) {
        FileOutputStream os = null;
        
        // Parent directories are created before createNewFile, which cannot create them itself;
        // createNewFile returning false for an existing file is ignored, and opening the stream
        // then truncates it.
        createDirectoriesIfNeeded(file.getAbsolutePath());

        try {
            file.createNewFile();
            os = new FileOutputStream(file);
            // Quality 100 is the maximum JPEG quality. The method returns true unless a step
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
          return true;
        } catch (Throwable t) {
            LogUtil.e(TAG, "Error on write bitmap to path: " + file.getAbsolutePath(), t);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return false;
    }

    public static boolean writeString(String str, File path, String encoding) {
        boolean result = false;
        OutputStream os = null;

        // A null string returns false without creating or touching the file.
        if (str == null) {
            return result;
        }

        try {
            createDirectoriesIfNeeded(path.getAbsolutePath());
            os = new BufferedOutputStream(new FileOutputStream(path));
            byte[] data = str.getBytes(encoding);
            os.write(data);
            result = true;
        } catch (Throwable t) {
            LogUtil.e(TAG, "Fail to write string to path: " + path, t);
            result = false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    /**
     * Acts only when path contains includeLaunguage as a substring and returns 0 otherwise. For
     * example, "/sd/en/a.jpg" with "en" is deleted from disk. Any path containing "cache" anywhere
     * also returns 0 after deletion, skipping the MediaStore lookup.
     */
    public static int removeFile(Context context, String path, String includeLaunguage)
    {
        if(!path.contains(includeLaunguage))
            return 0;

        File temp = new File(path);
        if (temp.exists()) temp.delete();
        if(path.contains("cache"))
            return 0;
        return removeContentProviderColumn(context,path);
    }

    /**
     * Takes ownership of the stream: it is always closed in finally, even on success, so callers
     * must not reuse it. Returns null on read failure or an unsupported encoding.
     */
    public static String readString(InputStream is, String encoding) {
        ByteArrayOutputStream baos = null;
        String result = null;
        try {
            byte[] buffer = new byte[4096];
            int read;
            baos = new ByteArrayOutputStream();

            while ((read = is.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }

            result = new String(baos.toByteArray(), encoding);
        } catch (Throwable t) {
            LogUtil.e(TAG, "Fail to read string from stream", t);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    /**
     * The path is relative to the app's asset root, as AssetManager.open expects. A missing asset
     * throws inside the try, is logged, and yields null.
     */
    public static String readString(AssetManager assets, String path, String encoding) {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        String result = null;
        try {
            byte[] buffer = new byte[4096];
            int read;
            is = assets.open(path);
            baos = new ByteArrayOutputStream();

            while ((read = is.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }

            result = new String(baos.toByteArray(), encoding);
        } catch (Throwable t) {
            LogUtil.e(TAG, "Fail to read string from stream", t);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                }
            }
        }

        return result;
    }


}
