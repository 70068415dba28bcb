/*
 * Launches the camera app so the photo goes to a location prepared beforehand, and keeps that
 * location for the caller to read after the activity result. getInstance keeps one shared object
 * and replaces the static context on each call, and dispatchCameraIntent casts that context to
 * Activity. When StorageUtil.target() is true, a MediaStore row is inserted and its Uri, kept in
 * photoUri, is passed as EXTRA_OUTPUT. Otherwise a timestamped temp file in the DCIM album is
 * created and its path kept in currentPhotoPath. Without CAMERA permission the permission is
 * requested instead, so launching needs another startCamera call.
 */
package com.calvoto.android.component.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import androidx.annotation.RequiresPermission;

import com.calvoto.android.R;
import com.calvoto.android.support.fileupload.Util.PermissionUtil;
import com.calvoto.android.support.fileupload.Util.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraCapture {
    private static final String IMAGE_PREFIX = "IMG_";
    private static final String IMAGE_SUFFIX = ".jpg";
    /**
     * The same code is passed to startActivityForResult and to the permission request, so a result
     * handler must tell the two apart by callback type.
     */
    public static final int ACTIVITY_REQUEST_CODE_CAMERA = 2;

    private String currentPhotoPath;
    /**
     * Static and replaced by each getInstance call, so the most recent caller's context is used
     * for every later operation.
     */
    private static Context activityContext;
    private static CameraCapture instance = null;
    private Uri photoUri = null;

    /**
     * Created lazily in the legacy branch of startCamera; getStorageDirectory dereferences it, so
     * it must be set before a legacy capture.
     */
    private AlbumStorage storage = null;

    @RequiresPermission(allOf = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    private void dispatchCameraIntent(int actionCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (StorageUtil.target()) { // Scope Storage
            // The display name is the local time to the second followed by the suffix, so two
            // captures in the same second get the same name.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + "_acmeapp" + IMAGE_SUFFIX;
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, timeStamp);
            values.put("mime_type", "image/jpg");
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            photoUri = activityContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final String[] permission = new String[]{Manifest.permission.CAMERA};
                if (PermissionUtil.check(activityContext, permission)) {
                    ((Activity) activityContext).startActivityForResult(takePictureIntent, actionCode);
                } else {
                    PermissionUtil.request((Activity) activityContext, permission, ACTIVITY_REQUEST_CODE_CAMERA);
                }
            } else {
                ((Activity) activityContext).startActivityForResult(takePictureIntent, actionCode);
            }
        } else { // Legacy Storage
            // Only this request code gets a prepared output file; any other code would launch the
            // camera without EXTRA_OUTPUT.
            if (actionCode == ACTIVITY_REQUEST_CODE_CAMERA) {
                try {
                    File photoFile = createAndRecordImageFile();
                    currentPhotoPath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // API 23+ passes a FileProvider content Uri; older versions pass a file
                        // Uri.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activityContext, activityContext.getApplicationContext().getPackageName() + ".fileprovider", photoFile));
                    } else {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    }

                    takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                    // On failure the camera is still launched, but with no EXTRA_OUTPUT and no
                    // recorded path.
                    currentPhotoPath = null;
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final String[] permission = new String[]{Manifest.permission.CAMERA};
                if (PermissionUtil.check(activityContext, permission)) {
                    ((Activity) activityContext).startActivityForResult(takePictureIntent, actionCode);
                } else {
                    PermissionUtil.request((Activity) activityContext, permission, ACTIVITY_REQUEST_CODE_CAMERA);
                }
            } else {
                ((Activity) activityContext).startActivityForResult(takePictureIntent, actionCode);
            }
        }
    }

    /**
     * Needs currentPhotoPath to be non-null, since new File(null) throws; handleBigCameraPhoto
     * checks this first.
     */
    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        activityContext.sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns null when storage is not mounted or the directory neither exists nor can be created.
     * createTempFile then falls back to the default temporary directory.
     */
    private File getStorageDirectory() {
        File albumStorageDir = null;

        if ("mounted".equals(Environment.getExternalStorageState())) {
            albumStorageDir = this.storage.getAlbumStorageDir(getAppName());
            if (albumStorageDir != null && !albumStorageDir.mkdirs() && !albumStorageDir.exists()) {
                Log.d("CameraSample", "failed to create directory");
                return null;
            }
        } else {
            Log.v(activityContext.getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }

        return albumStorageDir;
    }

    private String getAppName() {
        return activityContext.getString(R.string.app_name);
    }

    private File createAndRecordImageFile() throws IOException {
        File imageFile = createImageFile();

        currentPhotoPath = imageFile.getAbsolutePath();

        return imageFile;
    }

    /**
     * Creates the shared instance on first use; each call then replaces the stored context.
     */
    public static CameraCapture getInstance(Context context) {
        if (instance == null) {
            instance = new CameraCapture();
        }
        activityContext = context;
        return instance;
    }

    /**
     * File.createTempFile creates an empty file named "IMG_", the date-time, "_", a generated
     * unique part and ".jpg", which keeps names distinct within one second.
     */
    public File createImageFile() throws IOException {
        File image =
                File.createTempFile(
                        IMAGE_PREFIX + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_",
                        IMAGE_SUFFIX,
                        getStorageDirectory()
                );

        return image;
    }

    /**
     * Returns the MediaStore Uri as a string in the target() mode and the file path otherwise;
     * either is null before a capture has been prepared.
     */
    public String getCurrentPhotoPath() {
        if (StorageUtil.target()) {
            return photoUri == null ? null : photoUri.toString();
        } else {
            return this.currentPhotoPath;
        }
    }

    /**
     * Clears the path after scanning, so a second call does nothing; in the target() mode
     * currentPhotoPath stays null and nothing happens.
     */
    public void handleBigCameraPhoto() {
        if (this.currentPhotoPath != null) {
            this.scanMediaFile();
            this.currentPhotoPath = null;
        }
    }

    public void startCamera() {
        if (StorageUtil.target()) {
            try {
                // Clearing photoUri first keeps getCurrentPhotoPath from returning an earlier
                // capture's Uri if preparation fails.
                photoUri = null;
                this.dispatchCameraIntent(ACTIVITY_REQUEST_CODE_CAMERA);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {

            if (storage == null) {
                this.storage = new DcimAlbumStorage();
            }

            try {
                this.dispatchCameraIntent(ACTIVITY_REQUEST_CODE_CAMERA);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }


}
