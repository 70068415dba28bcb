/*
 * Copies files into the shared media store and out of content Uris into app-private temporary
 * files. Each save path inserts a MediaStore row, opens a writable descriptor on its Uri, reads
 * the whole source file into one byte array and writes it out, then on newer SDK levels clears
 * IS_PENDING so the entry stops being hidden. saveFile and saveVideoFile go through writeFile, and
 * saveImageFile goes through writeImageFile. Failure is reported as a false result, a null Uri or
 * an UploadListener callback, depending on the method. ExternalToInternalPath works the other way,
 * streaming a content Uri into a temp .mp4 made by generateTempVideoFile.
 */
package com.calvoto.android.support.fileupload.Util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.calvoto.android.support.fileupload.Util.camera.CameraUtil;
import com.calvoto.ultronmodule.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <pre>
 *     버전 별 파일 처리
 * </pre>
 */
public class StorageUtil {
    /** 안드로이드 Q (API 29) **/
    public static final int TargetVersion = 29;
    /**
     * Tag passed to LogUtil only when the internal temp file cannot be created.
     */
    private static final String LOG_TAG = "StorageUtil";


    /**
     * 안드로이드 버전 Q 이상
     * @return
     */
    public static boolean target() {
        // Compares against the literal 29, the same value as TargetVersion and
        // Build.VERSION_CODES.Q.
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * Instance method that only forwards to the static writeFile, so the row always goes to the
     * video collection under DCIM/Calvoto.
     */
    public void saveFile(Context context, String sourceFilename, String displayName, String mimeType){
        writeFile(context, sourceFilename, displayName, mimeType);
    }


    public static boolean saveVideoFile(Context context, String sourceFilename, String displayName) {
        return writeFile(context, sourceFilename, displayName ,"video/*");
    }

    /**
     * 이미지 파일 저장
     * @param context
     * @param sourceFilename 소스 파일
     * @param displayName 저장할 이름
     * @return
     */
    public static Uri saveImageFile(Context context, String sourceFilename, String displayName, UploadListener listener) {
        // The Uri comes back whenever the insert succeeded, even if writing later failed, so
        // callers learn the outcome only through the listener.
        return writeImageFile(context, sourceFilename, displayName, "image/*", listener);
    }

    /**
     * Writes the file produced by CameraUtil.imageRotateNormal for originUri into a new Pictures
     * row, not the bytes of originUri itself.
     */
    public static Uri updateImageFile(Context context, Uri originUri) {
        Uri outputUri = null;
        try {
            ContentValues contentValues = new ContentValues();
            String relativePath = Environment.DIRECTORY_PICTURES;

            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            // The millisecond stamp keeps repeated calls apart: at time 1234 the name is
            // updateImageFile1234.jpg.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "updateImageFile"+ System.currentTimeMillis() + ".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE,"image/*");

            ContentResolver resolver = context.getContentResolver();

            /** 참조값을 받아오기 위해 MediaStore Insert **/
            outputUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            /** outputUri를 이용하여 outputStream 생성 및 파일 작성 **/
            ParcelFileDescriptor fileDescriptor = context.getContentResolver().openFileDescriptor(outputUri, "w", null);
            if (fileDescriptor == null) {
                Log.e("ParcelFileDescriptor create failed");
            } else {
                File sourceFile = CameraUtil.imageRotateNormal(context, originUri);
                // The length is cast to int, so a file larger than Integer.MAX_VALUE gets a wrong
                // size, and a negative size makes the allocation throw into the outer catch.
                int size = (int) sourceFile.length();
                byte[] bytes = new byte[size];
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(sourceFile));
                try {
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                } catch (Throwable exception) {
                    exception.printStackTrace();
                    // Deleting the row on a read failure keeps an empty entry out of the media
                    // store before null is returned.
                    resolver.delete(outputUri, null, null);
                    return null;
                }
                FileOutputStream output = new FileOutputStream(fileDescriptor.getFileDescriptor());
                output.write(bytes);
                output.close();

                /** Q 이상에서는 저장 완료 후 IS_PENDING 해제 **/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Clearing first means the update sends only IS_PENDING, leaving the inserted
                    // name, path and type as they were.
                    contentValues.clear();
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                    resolver.update(outputUri, contentValues, null, null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Failures other than the read step are only printed, so a non-null result does not prove
        // the write finished.
        return outputUri;
    }



    /**
     * 파일 쓰기
     * @param context
     * @param sourceFilename 소스 파일
     * @param displayName 저장할 이름
     * @param mimeType 타입 mp4, img 등
     * @return whether the file was written; a row left half written is deleted
     */
    public static boolean writeFile(Context context, String sourceFilename, String displayName, String mimeType) {
        Uri outputUri = null;
        ContentValues contentValues = new ContentValues();

        String relativePath = "DCIM/Calvoto";
        // Prefixing the time keeps saves of one name apart, e.g. displayName clip.mp4 at millis
        // 1234 becomes 1234_clip.mp4.
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis() + "_" + displayName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

        // Strictly above Q, so on API 29 the row is never marked pending and the matching update
        // below is skipped as well.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        // If the insert returns null, openFileDescriptor below throws and the caller gets false.
        outputUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        try {
            ParcelFileDescriptor fileDescriptor = resolver.openFileDescriptor(outputUri, "w", null);

            if (fileDescriptor == null) {
                // A null descriptor only logs; the row is kept and the method falls through to
                // return false.
                Log.d("fileDescriptor create failed");
            } else {
                File sourceFile = new File(sourceFilename);
                int size = (int) sourceFile.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(sourceFile));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Removing the row stops a half-made entry from staying in the video
                    // collection when the source cannot be read.
                    resolver.delete(outputUri, null, null);
                    return false;
                }

                FileOutputStream output = new FileOutputStream(fileDescriptor.getFileDescriptor());
                output.write(bytes);
                output.close();

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    contentValues.clear();
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(outputUri, contentValues, null, null);
                }
                // This is the only path that returns true: the bytes are written and, above Q, the
                // row has been unpended.
                return true;
            }

        } catch (Throwable e) {
            e.printStackTrace();
            // The guard matters because the failure may come from a null insert result, which
            // leaves nothing to delete.
            if (outputUri != null)
                resolver.delete(outputUri, null, null);
        }
        return false;

    }

    /**
     * 이미지 파일 저장
     * @param context
     * @param sourceFilename 소스 파일
     * @param displayName 저장할 이름
     * @param mimeType 타입 mp4, img 등
     */
    public static Uri writeImageFile(Context context, String sourceFilename, String displayName, String mimeType, UploadListener listener) {
        Uri outputUri = null;
        ContentValues contentValues = new ContentValues();

        // Unlike writeFile, no RELATIVE_PATH is set, so the folder is left to MediaStore's default
        // for the images collection.
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME,  System.currentTimeMillis() + "_" + displayName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);

        // The check is >= Q here, so on API 29 the row is marked pending, unlike in writeFile.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
        }

        ContentResolver resolver = context.getContentResolver();
        outputUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        try {
            ParcelFileDescriptor fileDescriptor = resolver.openFileDescriptor(outputUri, "w", null);

            if (fileDescriptor == null) {
                Log.d("fileDescriptor create failed");
            } else {
                File sourceFile = new File(sourceFilename);
                int size = (int) sourceFile.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(sourceFile));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                } catch (Throwable e) {
                    // Rethrowing hands a read failure to the outer catches, which call onFailed
                    // but leave the inserted row in place.
                    throw e;
                }

                FileOutputStream output = new FileOutputStream(fileDescriptor.getFileDescriptor());
                output.write(bytes);
                output.close();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    contentValues.clear();
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(outputUri, contentValues, null, null);
                }
                // onSuccess fires only after the write and, on Q and above, the unpending update;
                // a null descriptor fires neither callback.
                if ( listener != null ) {
                    listener.onSuccess();
                }
            }

        } catch (FileNotFoundException e) {
            // All three catches act alike: print the trace, then call onFailed if a listener was
            // given.
            e.printStackTrace();
            if ( listener != null ) {
                listener.onFailed();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if ( listener != null ) {
                listener.onFailed();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if ( listener != null ) {
                listener.onFailed();
            }
        }
        // The Uri is returned even after onFailed, so a non-null value does not mean the image was
        // written.
        return outputUri;
    }



    /**
     * Callbacks for writeImageFile: at most one is called per save, and neither is called when the
     * descriptor comes back null.
     */
    public interface UploadListener {
        void onSuccess();
        void onFailed();
    }


    /**
     * Uri의 데이터를 읽어서 내부 저장소의 임시 파일로 저장한다.
     *
     * @param context
     * @param dataUri 원본 데이터 Uri
     * @return 새로 생성된 파일의 경로
     */
    public static String ExternalToInternalPath(Context context, Uri dataUri) {
        InputStream input = null;
        File output = null;
        try {
            // A null stream leaves output null, so the method returns null without creating any
            // file.
            input = context.getContentResolver().openInputStream(dataUri);
            if ( input != null ) {
                // The stream is copied in chunks until it ends, so the copy keeps the full source.
                output = generateTempVideoFile(context);
                // 파일을 만든다.
                FileOutputStream fos = new FileOutputStream(output);
                // The source is copied in 8192-byte chunks, e.g. a 20000-byte source goes as 8192,
                // 8192 and 3616 bytes, then read returns -1.
                byte[] buf = new byte[8192];
                int len;
                while ((len = input.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                // Closed only when openInputStream returned a stream.
                input.close();
            }
        } catch (FileNotFoundException e) {
            // An IOException from generateTempVideoFile or from the copy also lands in these
            // catches and gives null.
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // output is non-null only when a stream was opened and the temp file was created.
        return output != null ? output.getAbsolutePath() : null;
    }

    /**
     * 내부 저장소에 임시 .mp4 파일을 생성한다.
     * 내부 저장소에 생성하지 못하면 외부 캐시 디렉터리에 생성한다.
     * @param context android context
     * @return 새로 생성된 파일
     * @throws IOException
     */
    public static File generateTempVideoFile(Context context) throws IOException {
        // Locale.US keeps the 14-character stamp in ASCII digits whatever the device locale;
        // createTempFile adds random characters before .mp4, so two calls in the same second still
        // get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        String imageFileName = timeStamp;
        File output = null;
        File storageDir = null;
        try{
            storageDir = context.getFilesDir();
            // The mkdir result is not checked; if the directory still cannot be used,
            // createTempFile throws and the fallback below runs.
            if ( !storageDir.exists() ) {
                storageDir.mkdir();
            }
            output = File.createTempFile(imageFileName, ".mp4", storageDir);
        } catch(Throwable e){
            // Any Throwable from the internal attempt switches to the external cache; if
            // getExternalCacheDir returns null, createTempFile uses the default temp directory,
            // and a failure there propagates as this method's IOException.
            LogUtil.error(LOG_TAG,"Can't create temp file from " + storageDir);
            // 내부 저장소를 사용을 못한다면 외부 저장소에 저장한다.
            output = File.createTempFile(imageFileName, ".mp4", context.getExternalCacheDir());
        }
        return output;
    }

}
