/*
 * Runs a single capture-or-pick, then crop, then resize flow for one image and hands the result to
 * a PictureChooseListener. A start method launches the camera, the gallery or a crop screen; the
 * host activity forwards each result to handleCameraActivityResult, which launches the crop after
 * a pick and, once the crop returns, decodes, resizes and delivers a bitmap and a file. Everything
 * the steps share is kept between activity round trips in static fields (options and two URIs) and
 * in a SharedPreferences path entry, so starting a second flow before the first result arrives
 * overwrites it. StorageUtil.target() selects one of two branches: MediaStore content URIs or
 * plain files on disk. The decode helpers downsample by powers of two, then rotate by EXIF
 * orientation and scale between minimum and maximum bounds.
 */
package com.calvoto.android.support.fileupload.Util.camera;

import android.Manifest;
import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.calvoto.android.CalvotoApplication;
import com.calvoto.android.R;
import com.calvoto.android.support.fileupload.Util.LogUtil;
import com.calvoto.android.support.fileupload.Util.PermissionUtil;
import com.calvoto.android.support.fileupload.Util.StorageUtil;
import com.calvoto.android.support.fileupload.Util.dialog.DialogUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraUtil {

    public static final String TAG = "CameraUtil";

    /**
     * handleCameraActivityResult switches on these three request codes, so the host must forward
     * results with the same codes unchanged.
     */
    public static final int REQUEST_CODE_PICK_FROM_CAMERA = 1001;
    public static final int REQUEST_CODE_PICK_FROM_ALBUM = 1002;
    public static final int REQUEST_CODE_CROP_FROM_IMAGE = 1003;
    /**
     * Request code for the user confirmation screen launched when a MediaStore delete needs the
     * user's approval in removeTempImageApi29.
     */
    public final static int REQUEST_CODE_DELETE_IMAGE = 9000;

    /**
     * Profile output size; used as the crop output size by getProfileCameraOptions and as the
     * maximum bounds in imageRotateNormal.
     */
    public static final int PROFILE_PICTURE_WIDTH = 1920;
    public static final int PROFILE_PICTURE_HEIGHT = 1920;

    /**
     * MIN_LENGTH is the smallest side imageRotateNormal allows; MAX_LENGTH is the default
     * CameraOptions.maxLength and the threshold for the crop scale extras.
     */
    public static final int MIN_LENGTH = 100;
    public static final int MAX_LENGTH = 1920;

    /**
     * Carries the caller's options across the activity round trip; each start method sets it and
     * the result handler reads it back, and it may be null, which every reader checks.
     */
    public static CameraOptions mCameraOptions = null;

    /**
     * Preference file and key that hold the temp capture or crop location in the file branch, so
     * it can be found again when the result comes back.
     */
    public static final String PREF_NAME = "pref";
    public static final String PREF_IMAGE_CAPTURE_PATH = "imageCapturePath";

    /**
     * originPhotoUri is the MediaStore row the camera writes into, or the picked image in the
     * target album branch; initPath clears it at the start of each camera or album flow.
     */
    static public Uri originPhotoUri = null;
    /**
     * Set only by the target branch of startImageCropActivity, to the same URI that was cropped;
     * removeTempImageApi29(Context) deletes whatever it points at.
     */
    static public Uri cropOutPutUri = null;

    /**
     * Checked on Android M and above before launching; when any is missing a permission request is
     * made instead of a launch.
     */
    public final static String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    public final static String[] albumPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Crop and resize settings; the aspect and output fields reach the crop intent only when
     * positive, maxLength drives resizing after the crop only when positive, and square stretches
     * to maxLength by maxLength.
     */
    public static class CameraOptions {
        public int maxLength = MAX_LENGTH;
        public int aspectX;
        public int aspectY;
        public int outputX;
        public int outputY;
        public boolean square = false;
    }

    /**
     * Called once after a successful crop; in the target branch the file can be null when
     * maxLength is not positive or imageRotateNormal fails.
     */
    public interface PictureChooseListener {
        void onChoosePicture(Bitmap image, File file);
    }

    /**
     * Asks for a 1:1 crop at 1920 by 1920; maxLength stays at its 1920 default and square stays
     * false.
     */
    public static CameraOptions getProfileCameraOptions() {
        CameraOptions options = new CameraOptions();
        options.aspectX = 1;
        options.aspectY = 1;
        options.outputX = PROFILE_PICTURE_WIDTH;
        options.outputY = PROFILE_PICTURE_HEIGHT;
        return options;
    }

    /**
     * Prepares an output location, stores the options, then either launches the camera or only
     * requests camera permissions; when permissions are requested nothing here launches the camera
     * afterwards. Any exception is logged and swallowed, so the caller gets no signal of failure.
     */
    public static void startCameraActivity(final FragmentActivity activity, CameraOptions options) {
        try {
            // Clears URIs left by an earlier flow so the result handler cannot pick them up.
            initPath();

            // 1. 카메라 화면 시작
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Target branch: a new MediaStore image row is inserted and the camera writes into it;
            // the handler later reads it through originPhotoUri rather than the result intent.
            if (StorageUtil.target()) {
                // Name is fourteen timestamp digits (year to second, default locale) plus a fixed
                // suffix; two captures in the same second get the same display name.
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + "_calvoto.jpg";

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);

                originPhotoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, originPhotoUri);
            } else {
                // File branch: a temp file is created and its location saved in preferences,
                // because the handler rebuilds the URI from that value when the result intent
                // carries none.
                final File f = generateTempFile(activity);

                Uri uri;
                // Below M a file URI is used and its plain path stored; from M on a FileProvider
                // content URI is used and its full string stored. The handler undoes this with
                // Uri.fromFile or Uri.parse on the same version test, so both sides must change
                // together.
                if (Build.VERSION_CODES.M > Build.VERSION.SDK_INT) {
                    uri = Uri.fromFile(f);
                    setTempImagePath(activity, uri.getPath());
                } else {
                    uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileprovider", f);
                    setTempImagePath(activity, uri.toString());
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Asks the camera to write to EXTRA_OUTPUT instead of returning a bitmap in the
                // result extras.
                intent.putExtra("return-data", false);
            }

            // Options are stored before launching so the result handler finds them after the
            // camera returns.
            setCameraOptions(options);

            // Runtime permissions do not exist below M, so the camera is launched directly there.
            if (Build.VERSION_CODES.M > Build.VERSION.SDK_INT) {
                activity.startActivityForResult(intent, REQUEST_CODE_PICK_FROM_CAMERA);
            } else {
                if (PermissionUtil.check(activity, cameraPermissions)) {
                    activity.startActivityForResult(intent, REQUEST_CODE_PICK_FROM_CAMERA);
                } else {
                    PermissionUtil.request(activity, cameraPermissions, PermissionUtil.PERMISSION_CAMERA);
                }
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "Error on start camera.", e);
        }
    }

    /**
     * Launches the system picker for images, with the same version and permission logic as the
     * camera but using the album permission set; unlike startCameraActivity, exceptions here are
     * not caught.
     */
    public static void startAlbumActivity(final FragmentActivity activity, CameraOptions options) {
        initPath();

        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        setCameraOptions(options);

        if (Build.VERSION_CODES.M > Build.VERSION.SDK_INT) {
            activity.startActivityForResult(intent, REQUEST_CODE_PICK_FROM_ALBUM);
        } else if (Build.VERSION_CODES.M > Build.VERSION.SDK_INT) {
            activity.startActivityForResult(intent, REQUEST_CODE_PICK_FROM_ALBUM);
        } else {
            if (PermissionUtil.check(activity, albumPermission)) {
                activity.startActivityForResult(intent, REQUEST_CODE_PICK_FROM_ALBUM);
            } else {
                PermissionUtil.request(activity, albumPermission, PermissionUtil.PERMISSION_ALBUM);
            }
        }
    }

    /**
     * Reads the source image size, builds a crop intent with aspect, output or scale extras,
     * chooses where the crop writes its result, stores the options and launches the crop. Errors,
     * including no app handling the crop action, are logged and swallowed.
     */
    public static void startImageCropActivity(final FragmentActivity activity, Uri originUri, CameraOptions options) {
        try {
            // 2. 선택된 사진 자르기 시작
            int originalWidth = 0;
            int originalHeight = 0;

            // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
            // decoded; these sizes feed the MAX_LENGTH checks below.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream is;
            try {
                if (StorageUtil.target()) {
                    is = activity.getContentResolver().openInputStream(originUri);
                } else {
                    BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(originUri), null, bounds);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            originalWidth = bounds.outWidth;
            originalHeight = bounds.outHeight;

            // crop intent 생성
            final Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(originUri, "image/*");

            // The crop result is read back from the output location rather than from a bitmap in
            // the extras.
            intent.putExtra("return-data", false);

            intent.putExtra("scale", true);

            // Only positive option values are passed on; a fixed output size needs both outputX
            // and outputY positive.
            if (options != null) {
                if (options.aspectX > 0) {
                    intent.putExtra("aspectX", options.aspectX);
                }

                if (options.aspectY > 0) {
                    intent.putExtra("aspectY", options.aspectY);
                }

                if (options.outputX > 0 && options.outputY > 0) {
                    intent.putExtra("outputX", options.outputX);
                    intent.putExtra("outputY", options.outputY);
                } else {
                    // Example: a 4000 by 3000 source gives rate 1920 / 4000 = 0.48, put as float
                    // extras; these replace any integer aspect extras added above, since Intent
                    // extras share one key per name.
                    if (originalWidth > MAX_LENGTH || originalHeight > MAX_LENGTH) {
                        // 둘 중 큰 쪽을 MAX_LENGTH로 맞추기
                        float rate = MAX_LENGTH / (originalWidth > originalHeight ? (float) originalWidth : originalHeight);

                        intent.putExtra("aspectX", rate);
                        intent.putExtra("aspectY", rate);
                    }
                }
            } else {
                if (originalWidth > MAX_LENGTH || originalHeight > MAX_LENGTH) {
                    // 둘 중 큰 쪽을 MAX_LENGTH로 맞추기
                    float rate = MAX_LENGTH / (originalWidth > originalHeight ? (float) originalWidth : originalHeight);

                    intent.putExtra("aspectX", rate);
                    intent.putExtra("aspectY", rate);
                }
            }

            // Target branch: the crop writes back into the source URI, which is recorded in
            // cropOutPutUri for later deletion. File branch: a new temp file receives the crop and
            // its path replaces the stored capture path, which the handler reads next.
            if (StorageUtil.target()) {
                cropOutPutUri = originUri;

                intent.setData(originUri);
            } else {
                final File f = generateTempFile(activity);
                Uri cropOutPutUri = Uri.fromFile(f);
                setTempImagePath(activity, cropOutPutUri.getPath());

                intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutPutUri);
            }

            // Lets the crop app read the content URI passed as data.
            if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Stored again because this method is also entered from the handler with options read
            // from the same field.
            setCameraOptions(options);

            activity.startActivityForResult(intent, REQUEST_CODE_CROP_FROM_IMAGE);
        } catch (Throwable e) {
            LogUtil.e(TAG, "Error on start crop activity.", e);
        }
    }

    /**
     * Creates a uniquely named JPEG temp file: app files directory in the target branch, public
     * Pictures directory otherwise. createTempFile inserts random characters between prefix and
     * suffix, so names do not clash within the same second; on any failure it retries in the
     * external cache directory and an IOException there reaches the caller.
     */
    public static File generateTempFile(Context context) throws IOException {
        // Create an image file name
        File tempImagePath = null;
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        File f;

        try {
            if (StorageUtil.target()) {
                tempImagePath = context.getFilesDir();
            } else {
                tempImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            }

            // mkdir creates only the last directory level; a missing parent makes createTempFile
            // fail and the fallback run.
            if (!tempImagePath.exists()) {
                tempImagePath.mkdir();
            }

            f = File.createTempFile(timeStamp, ".jpg", tempImagePath);
        } catch (Throwable e) {
            LogUtil.e(TAG, "Can't create temp file from " + tempImagePath);
            f = File.createTempFile(timeStamp, ".jpg", context.getExternalCacheDir());
        }
        return f;
    }

    /**
     * Shows a single-choice dialog with two labels and starts the camera or the album flow with
     * the same options.
     */
    public static void showPictureSelectDialog(final FragmentActivity activity, final CameraOptions options) {
        String title = activity.getResources().getString(R.string.profile_photo);
        String takePhoto = activity.getResources().getString(R.string.take_photo);
        String chooseFromLibrary = activity.getResources().getString(R.string.choose_from_library);

        ArrayList<String> buttonList = new ArrayList<>();
        buttonList.add(takePhoto);
        buttonList.add(chooseFromLibrary);

        DialogUtil2.showSinglePickerDialog(activity, title, null,
                new DialogUtil2.ItemSelectListener() {
                    @Override
                    public void onItemSelected(Context context, View view, String tag, String key, Object value, Object itemSelectExecutor) {
                        // The selection is matched by comparing the key with the two label
                        // strings.
                        if (takePhoto.equals(key)) {
                            startCameraActivity(activity, options);
                        } else if (chooseFromLibrary.equals(key)) {
                            startAlbumActivity(activity, options);
                        }
                    }
                }, title, null, buttonList);
    }

    /**
     * Resets both shared URIs; called at the start of each camera and album flow so earlier values
     * cannot leak in.
     */
    public static void initPath() {
        originPhotoUri = null;
        cropOutPutUri = null;
    }

    /**
     * Drives the flow after each activity result: a capture or pick leads to the crop screen, and
     * a finished crop leads to decode, resize and the listener. Any result other than RESULT_OK is
     * ignored, so cancelling at any step ends the flow without a callback.
     */
    public static void handleCameraActivityResult(final FragmentActivity activity, int requestCode, int resultCode, Intent data, final PictureChooseListener listener) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        File photoFile = null;
        Uri imageUri = null;
        Cursor cursor = null;

        switch (requestCode) {
            case REQUEST_CODE_PICK_FROM_CAMERA:
                if (data != null) {
                    imageUri = data.getData();
                }

                // The target branch ignores the result intent and uses the row created before
                // launch; the URI returned by StorageUtil.updateImageFile becomes the crop source.
                if (StorageUtil.target()) {
                    Uri imgUri = StorageUtil.updateImageFile(activity, originPhotoUri);
                    startImageCropActivity(activity, imgUri, getCameraOptions());

                } else {
                    // When the camera returns no URI, it is rebuilt from the stored value with the
                    // same version test used when it was saved.
                    if (imageUri == null) {
                        if (Build.VERSION_CODES.M > Build.VERSION.SDK_INT) {
                            imageUri = Uri.fromFile(new File(getTempImagePath(activity)));
                        } else {
                            imageUri = Uri.parse(getTempImagePath(activity));
                        }
                    }

                    startImageCropActivity(activity, imageUri, getCameraOptions());
                }

                break;
            case REQUEST_CODE_PICK_FROM_ALBUM:
                // 이미지를 가져온 경우
                if (data != null) {
                    imageUri = data.getData();
                    try {
                        if (StorageUtil.target()) {
                            final String[] proj = {
                                    MediaStore.Images.Media.DATA,
                                    MediaStore.Images.Media._ID
                            };
                            // Looks up the picked item's id and builds a MediaStore URI from it;
                            // for id 42 that is the external images URI with /42 appended.
                            cursor = activity.getContentResolver().query(imageUri, proj, null, null, null);
                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            int idColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

                            cursor.moveToFirst();

                            Uri newImageUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + cursor.getString(idColumnIndex));

                            String imageResult = cursor.getString(idColumnIndex);

                            // An id of "0" is treated as a failed lookup; the throw lands in the
                            // catch below and the flow ends with no crop.
                            if (imageResult.equals("0")) {
                                throw new Throwable();
                            }

                            originPhotoUri = newImageUri;
                            Uri imgUri = StorageUtil.updateImageFile(activity, newImageUri);
                            startImageCropActivity(activity, imgUri, getCameraOptions());

                        } else {
                            // Content URIs are resolved to a file path and rewrapped as a
                            // FileProvider URI before cropping; other schemes go to the crop as
                            // they are.
                            if (imageUri.toString().contains("content")) {
                                String[] proj = {MediaStore.Images.Media.DATA};
                                cursor = activity.getContentResolver().query(imageUri, proj, null, null, null);
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                String path = cursor.getString(column_index);
                                imageUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileprovider", new File(path));
                            }

                            startImageCropActivity(activity, imageUri, getCameraOptions());
                        }
                    } catch (Throwable t) {
                        t.getStackTrace();
                        final Uri data1 = data.getData();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                    }
                }
                break;
            case REQUEST_CODE_CROP_FROM_IMAGE:
                // Target branch: the cropped image is read from the returned URI and decoded at
                // full size; a null result intent or decode failure is caught and only logged.
                if (StorageUtil.target()) {
                    try {
                        CameraOptions options = getCameraOptions();
                        InputStream in = activity.getContentResolver().openInputStream(data.getData());
                        Bitmap image = BitmapFactory.decodeStream(in);
                        in.close();
                        LogUtil.i(TAG, "Cropped image width: " + image.getWidth() + " height: " + image.getHeight());

                        if (options != null && options.maxLength > 0) {

                            int width = image.getWidth();
                            int height = image.getHeight();

                            // The longer side is scaled to maxLength and the other kept in
                            // proportion; smaller images are scaled up too. Example: 3000 by 2000
                            // with maxLength 1920 gives height (int)(2000 * 1920 / 3000) = 1280.
                            if (width > height) {
                                // Square output stretches to maxLength by maxLength whatever the
                                // aspect ratio.
                                if (options.square) {
                                    image = Bitmap.createScaledBitmap(image, options.maxLength, options.maxLength, false);

                                    // The file comes from imageRotateNormal on the crop output
                                    // URI, not from the scaled bitmap, so file and bitmap can
                                    // differ in size.
                                    photoFile = imageRotateNormal(activity, data.getData());
                                    LogUtil.i(TAG, "Save resized image width: " + image.getWidth() + " height: " + image.getHeight());
                                } else {
                                    int resizeHeight = (int) ((double) height * ((double) options.maxLength / (double) width));

                                    image = Bitmap.createScaledBitmap(image, options.maxLength, resizeHeight, false);

                                    photoFile = imageRotateNormal(activity, data.getData());
                                    LogUtil.i(TAG, "Save resized image width: " + image.getWidth() + " height: " + image.getHeight());
                                }
                            } else {
                                if (options.square) {
                                    image = Bitmap.createScaledBitmap(image, options.maxLength, options.maxLength, false);

                                    photoFile = imageRotateNormal(activity, data.getData());
                                    LogUtil.i(TAG, "Save resized image width: " + image.getWidth() + " height: " + image.getHeight());
                                } else {
                                    int resizeWidth = (int) ((double) width * ((double) options.maxLength / (double) height));

                                    image = Bitmap.createScaledBitmap(image, resizeWidth, options.maxLength, false);

                                    photoFile = imageRotateNormal(activity, data.getData());
                                    LogUtil.i(TAG, "Save resized image width: " + image.getWidth() + " height: " + image.getHeight());
                                }
                            }
                        }

                        // Reached with a null photoFile when options are null or maxLength is not
                        // positive; the unscaled bitmap is still delivered.
                        LogUtil.i(TAG, "Finish to resize cropped image");

                        if (listener != null) {
                            listener.onChoosePicture(image, photoFile);
                        }
                    } catch (Throwable th) {
                        LogUtil.e(TAG, "Failed to get image from path " + cropOutPutUri);
                    }
                } else {
                    // File branch: the crop output path comes from preferences, written by
                    // startImageCropActivity just before the crop started.
                    String tempImagePath = getTempImagePath(activity);
                    CameraOptions options = getCameraOptions();

                    try {
                        photoFile = new File(tempImagePath);
                        LogUtil.i(TAG, "Get cropped image length: " + photoFile.length());
                        // The default 1920 matches MAX_LENGTH. A caller's positive option replaces
                        // it.
                        int maxLength = 1920;

                        if (options != null && options.maxLength > 0) {
                            maxLength = options.maxLength;
                        }

                        // Example: a 4000 by 3000 crop at maxLength 1920 gets inSampleSize 2 and
                        // decodes to about 2000 by 1500, which the scaling below turns into 1920
                        // by 1440.
                        Bitmap image = decodeSampledBitmap(photoFile, maxLength);
                        LogUtil.i(TAG, "Cropped image width: " + image.getWidth() + " height: " + image.getHeight());

                        if (options != null && options.maxLength > 0) {
                            int width = image.getWidth();
                            int height = image.getHeight();

                            // Each resized bitmap is written as a JPEG at quality 100 into a fresh
                            // temp file, and the crop output file is deleted so only the resized
                            // copy remains.
                            if (width > height) {

                                if (options.square) {
                                    image = Bitmap.createScaledBitmap(image, options.maxLength, options.maxLength, false);

                                    File tempFile = generateTempFile(activity);

                                    LogUtil.i(TAG, "Save resized image width: " + image.getWidth() + " height: " + image.getHeight());
                                    image.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(tempFile));
                                    photoFile.delete();
                                    photoFile = tempFile;
                                } else {
                                    int resizeHeight = (int) ((double) height * ((double) options.maxLength / (double) width));

                                    image = Bitmap.createScaledBitmap(image, options.maxLength, resizeHeight, false);

                                    File tempFile = generateTempFile(activity);
                                    LogUtil.i(TAG, "Save resized image width: " + image.getWidth() + " height: " + image.getHeight());

                                    image.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(tempFile));
                                    photoFile.delete();
                                    photoFile = tempFile;
                                }
                            } else {
                                if (options.square) {
                                    image = Bitmap.createScaledBitmap(image, options.maxLength, options.maxLength, false);

                                    File tempFile = generateTempFile(activity);

                                    LogUtil.i(TAG, "Save resized image width: " + image.getWidth() + " height: " + image.getHeight());
                                    image.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(tempFile));
                                    photoFile.delete();
                                    photoFile = tempFile;
                                } else {
                                    int resizeWidth = (int) ((double) width * ((double) options.maxLength / (double) height));

                                    image = Bitmap.createScaledBitmap(image, resizeWidth, options.maxLength, false);

                                    File tempFile = generateTempFile(activity);
                                    LogUtil.i(TAG, "Save resized image width: " + image.getWidth() + " height: " + image.getHeight());

                                    image.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(tempFile));
                                    photoFile.delete();
                                    photoFile = tempFile;
                                }
                            }
                        }

                        LogUtil.i(TAG, "Finish to resize cropped image");

                        if (listener != null) {
                            listener.onChoosePicture(image, photoFile);
                        }
                    } catch (Throwable th) {
                        // Any failure leaves the listener uncalled and is only logged with the
                        // crop path.
                        LogUtil.e(TAG, "Failed to get image from path " + tempImagePath);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads EXIF orientation from the URI, decodes it fully, writes a JPEG temp file, then
     * re-decodes that file with rotation and the 100 to 1920 bounds and overwrites it. Returns
     * null if the temp file could not be created; a later failure returns the file as far as it
     * was written.
     */
    public static File imageRotateNormal(Context context, Uri imageUri) {
        File photoFile = null;
        int orientation = 0;

        try {
            // This helper reads EXIF only when StorageUtil.target() is true; otherwise the angle
            // is 0 and no rotation is applied.
            orientation = getDegreesToRotateForApi29(imageUri);
            InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            photoFile = generateTempFile(context);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(photoFile));

            bitmap = decodeBitmap(photoFile, orientation, MIN_LENGTH, MIN_LENGTH, PROFILE_PICTURE_WIDTH, PROFILE_PICTURE_HEIGHT);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(photoFile));
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return photoFile;
    }

    /**
     * May return null when no start method ran since the process began or null was passed.
     */
    public static CameraOptions getCameraOptions() {
        return mCameraOptions;
    }

    public static void setCameraOptions(CameraOptions options) {
        mCameraOptions = options;
    }

    /**
     * Returns null when nothing has been stored yet; the value is a plain path or a URI string
     * depending on which branch stored it.
     */
    public static String getTempImagePath(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String imageCapturePath = sharedPref.getString(PREF_IMAGE_CAPTURE_PATH, null);

        return imageCapturePath;
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory value is visible to
     * getTempImagePath at once.
     */
    public static void setTempImagePath(Context context, String imageCapturePath) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString(PREF_IMAGE_CAPTURE_PATH, imageCapturePath);
        editor.apply();
    }

    /**
     * Clears only the stored entry; the file itself is left in place, which removeTempImage
     * handles.
     */
    public static void removeTempImagePath(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.remove(PREF_IMAGE_CAPTURE_PATH);
        editor.apply();
    }

    /**
     * Deletes the file at the stored location if it exists; the preference entry is kept.
     */
    public static void removeTempImage(Context context) {
        String imagePath = getTempImagePath(context);

        if (imagePath != null) {
            File tempFile = new File(imagePath);

            if (tempFile.exists() == true) {
                tempFile.delete();
            }
        }
    }

    /**
     * Deletes a MediaStore item; on Android Q and above a RecoverableSecurityException launches
     * the system confirmation with REQUEST_CODE_DELETE_IMAGE, which needs the context to be an
     * Activity. All other failures are only printed.
     */
    public static void removeTempImageApi29(Context activity, Uri imageUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                activity.getContentResolver().delete(imageUri, null, null);
            } catch (RecoverableSecurityException e) {
                IntentSender intentSender = e.getUserAction().getActionIntent().getIntentSender();

                try {
                    ((Activity) activity).startIntentSenderForResult(intentSender, REQUEST_CODE_DELETE_IMAGE, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException ie) {
                    ie.printStackTrace();
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            try {
                activity.getContentResolver().delete(imageUri, null, null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Deletes cropOutPutUri, which only the target crop branch sets; initPath clears it at the
     * start of each camera or album flow.
     */
    public static void removeTempImageApi29(Context activity) {
        removeTempImageApi29(activity , cropOutPutUri);
    }

    /**
     * Power-of-two sample size against separate width and height limits, used by decodeBitmap.
     * Example: 4000 by 3000 with limits 1920 gives halves 2000 and 1500; 1500 is not above 1920,
     * so the loop never runs and the result is 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxX, int maxY) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > maxY || width > maxX) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (((halfHeight / inSampleSize) > maxY) && ((halfWidth / inSampleSize) > maxX)) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Power-of-two sample size against one limit for both sides, looping while either halved side
     * is too large. Example: 4000 by 3000 with 1920 gives halves 2000 and 1500; 2000 exceeds 1920
     * so the size becomes 2, then 1000 and 750 fit and 2 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxLength) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > maxLength || width > maxLength) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Double inSampleSize until both halved sides fit within maxLength.
            while (((halfHeight / inSampleSize) > maxLength) || ((halfWidth / inSampleSize) > maxLength)) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Maps EXIF orientation to a clockwise angle; transpose, flip-vertical and transverse share
     * the angle of their rotation and the mirroring is not applied. Normal, horizontal flip and
     * unknown values give 0.
     */
    public static int getExifOrientationDegrees(int orientation) {
        int angle = 0;

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE: {
                angle = 90;
                break;
            }

            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
                angle = 180;
                break;
            }

            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE: {
                angle = 270;
                break;
            }
        }

        return angle;
    }

    /**
     * Reads orientation from the file at the path; a missing file or unreadable EXIF gives 0.
     */
    public static int getDegreesToRotate(String imagePath) {
        int angle = 0;

        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            angle = getExifOrientationDegrees(orientation);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return angle;
    }

    /**
     * Reads EXIF through the application's content resolver, and only when StorageUtil.target() is
     * true; otherwise or on any error the angle is 0.
     */
    public static int getDegreesToRotateForApi29(Uri imagePath) {
        int angle = 0;
        try {
            if (StorageUtil.target()) {
                InputStream in = CalvotoApplication.get().getContentResolver().openInputStream(imagePath);
                ExifInterface exif = new ExifInterface(in);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                angle = getExifOrientationDegrees(orientation);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return angle;
    }

    /**
     * Reads the EXIF angle from the path first, then decodes with rotation and bounds through the
     * File overload.
     */
    public static Bitmap decodeBitmap(String imagePath, int minX, int minY, int maxX, int maxY) {
        File photoFile = new File(imagePath);
        int degreesToRotate = getDegreesToRotate(imagePath);

        return decodeBitmap(photoFile, degreesToRotate, minX, minY, maxX, maxY);
    }

    /**
     * Decodes with sampling to the maximum bounds, scales up to meet the minimums, scales down to
     * fit the maximums, then rotates and scales in one matrix. Returns the sampled bitmap
     * untouched when there is nothing to do, and null on any error.
     */
    public static Bitmap decodeBitmap(File photoFile, int degreesToRotate, int minX, int minY, int maxX, int maxY) {
        Bitmap bitmap = null;

        try {
            bitmap = decodeSampledBitmap(photoFile, maxX, maxY);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int originalWidth = width;
            int originalHeight = height;

            // For 90 or 270 degrees the sides are swapped so the bound checks use the size after
            // rotation, while the scale factors below still use the unrotated width and height.
            if (degreesToRotate == 90 || degreesToRotate == 270) {
                originalWidth = bitmap.getHeight();
                originalHeight = bitmap.getWidth();
            }

            float scaleX = 1.0f;
            float scaleY = 1.0f;

            int targetWidth = width;
            int targetHeight = height;

            // Scales up uniformly by the larger ratio. Example: 50 by 200 with minimums 100 gives
            // scaleY 0.5 and scaleX 2, so both become 2 and the target is 100 by 400.
            if (originalWidth < minX || originalHeight < minY) {
                scaleY = (float) minY / (float) height;
                scaleX = (float) minX / (float) width;

                targetWidth = minX;
                targetHeight = minY;

                if (scaleY > scaleX) {
                    // target width = 최소크기의 height에 맞춰서 height를 계산
                    scaleX = scaleY;
                    targetWidth = (int) (((float) width * scaleY) + 0.5f);
                } else {
                    // target height = 최소크기의 width에 맞춰서 height를 계산
                    scaleY = scaleX;
                    targetHeight = (int) (((float) height * scaleX) + 0.5f);
                }
            }

            // Scales down uniformly by the smaller ratio. Example: 4000 by 3000 at 90 degrees with
            // limits 1920 gives scaleY 1920 / 3000 = 0.64 and scaleX 1920 / 4000 = 0.48, so both
            // become 0.48 and the rotated result is 1440 by 1920.
            if (originalWidth > maxX || originalHeight > maxY) {
                // 둘 중 큰 쪽을 MAX_LENGTH로 맞추기
                scaleY = (float) maxY / (float) targetHeight;
                scaleX = (float) maxX / (float) targetWidth;

                if (scaleY < scaleX) {
                    scaleX = scaleY;
                } else {
                    scaleY = scaleX;
                }
            }

            // Rotation is applied before scaling; the scale is uniform, so the order does not
            // change the final size, and filtering smooths the result.
            if (degreesToRotate != 0 || scaleX != 1.0f || scaleY != 1.0f) {
                // 이미지 회전
                Matrix matrix = new Matrix();
                if (degreesToRotate != 0) {
                    matrix.postRotate(degreesToRotate);
                }

                // 이미지 사이즈 조정
                if (scaleX != 1.0f || scaleY != 1.0f) {
                    matrix.postScale(scaleX, scaleY);
                }

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                return bitmap;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Two passes over the file: the first reads only the size and yields no bitmap, the second
     * decodes with the computed sample size, so the result can still exceed the bounds by up to a
     * factor of two.
     */
    public static Bitmap decodeSampledBitmap(File photoFile, int maxX, int maxY) throws IOException {
        // Get the dimensions of the bitmap
        final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(photoFile), null, bitmapOptions);

        bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, maxX, maxY);
        bitmapOptions.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeStream(new FileInputStream(photoFile), null, bitmapOptions);

        return bitmap;
    }

    /**
     * Same two-pass decode as above but with one limit for both sides, used by the file branch
     * after cropping.
     */
    public static Bitmap decodeSampledBitmap(File photoFile, int maxLength) throws IOException {
        // Get the dimensions of the bitmap
        final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(photoFile), null, bitmapOptions);

        bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, maxLength);
        bitmapOptions.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeStream(new FileInputStream(photoFile), null, bitmapOptions);

        return bitmap;
    }
}
