/*
 * Gets a video into the app and checks it before use. It launches camera capture or the video
 * picker once runtime permissions are granted, and opens TrimmerActivity with a path extra. It
 * measures duration with MediaMetadataRetriever and checks it against a window of 2 seconds up to,
 * but not including, 120 seconds. It also builds thumbnails. Callers reach it through a lazily
 * created shared instance and get results in their own onActivityResult: code 1 for recording, 3
 * for trimming. Most failures are caught and logged, so methods return 0, false or null instead of
 * throwing.
 */
package com.calvoto.android.support.video.recoding;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.calvoto.android.feed.activity.VideoPickerActivity;
import com.calvoto.android.support.fileupload.Util.PermissionUtil;
import com.calvoto.android.support.fileupload.Util.StorageUtil;
import com.calvoto.android.support.video.recoding.videotrimmer.utils.FilePathUtil;

public class VideoRecordingManager {

    /**
     * Chooses the unit getPlaybackTime returns: the raw metadata value in milliseconds, or that
     * value times 0.001 for seconds.
     */
    public enum DuratoinUnit {
        millisecond,
        second
    }

    /**
     * Bounds in seconds shared by both isVideoValidation overloads; the minimum is inclusive and
     * the maximum exclusive.
     */
    public final static double VIDEI_RECORDING_MINIMUM_TIME = 2;  // second
    public final static double VIDEI_RECORDING_MAXIMUM_TIME = 120; // second

    /**
     * Public and unsynchronized; getInstance creates it on the first call and reuses it
     * afterwards.
     */
    public static VideoRecordingManager instance;
    public static VideoRecordingManager getInstance() {
        if (instance == null) {
            instance = new VideoRecordingManager();
        }

        return instance;
    }

    public final static int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * The recorded video comes back to the calling activity's onActivityResult under this code.
     */
    public final static int REQUEST_VIDEO_TRIMMER = 1;
    /**
     * Intent extra key that carries the video path from startTrimActivity to TrimmerActivity.
     */
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";


    @RequiresPermission(allOf = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    private void recordVideo(Activity activity) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            activity.startActivityForResult(intent, REQUEST_VIDEO_TRIMMER);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @RequiresPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    private void pickVideo(Activity activity) {
        try {

            VideoPickerActivity.invokeForResult(activity);

        } catch (SecurityException e) {
        }
    }

    private void requestPermission(final Activity activity, final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Both two-argument overloads return milliseconds.
     */
    public double getPlaybackTime(Context context, Uri uri) {
        return getPlaybackTime(context, uri, DuratoinUnit.millisecond);
    }

    public double getPlaybackTime(Context context, String path) {
        return getPlaybackTime(context, path, DuratoinUnit.millisecond);
    }


    /**
     * If StorageUtil.target() is true, the value's string form is first parsed as a Uri; if that
     * fails, the value is used as a file path. Otherwise the method branches on the value's
     * runtime type. The duration metadata is a millisecond string: "4500" gives 4500.0, or 4.5 in
     * seconds. Any failure, including missing metadata, leaves the result at 0.
     */
    public double getPlaybackTime(Context context, Object uri, DuratoinUnit duratoinUnit) {
        double playbackTime = 0;

        try {
            final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            if (StorageUtil.target()) {
                try {
                    mmr.setDataSource(context, Uri.parse(String.valueOf(uri)));
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    // This fallback casts to String, so a Uri that reaches it throws
                    // ClassCastException, and the outer catch returns 0.
                    mmr.setDataSource((String) uri);
                }
            } else {
                // For types other than Uri or String no data source is set, so extraction fails
                // and 0 is returned.
                if (uri instanceof Uri) {
                    mmr.setDataSource(context, (Uri) uri);
                } else if (uri instanceof String) {
                    mmr.setDataSource(String.valueOf(uri));
                }
            }

            // 밀리세컨트 단위의 길이를 추출한다.
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (DuratoinUnit.millisecond == duratoinUnit) {
                playbackTime = Double.parseDouble(duration);
            } else {
                playbackTime = Double.parseDouble(duration) * 0.001;
            }
            mmr.release();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return playbackTime;
    }


    /**
     * A String containing neither "mp4" nor "content" is rejected with the format alert, whatever
     * showAlert says. Otherwise the duration in seconds must lie in [2, 120). For example, 90
     * returns true, while 1.5 or 120 returns false and alerts only if showAlert is set. Other
     * argument types measure as 0 and fail.
     */
    public boolean isVideoValidation(final Context context, final Object playbackTime, boolean showAlert) {
        try {
            if (playbackTime instanceof  String && !String.valueOf(playbackTime).contains("mp4") && !String.valueOf(playbackTime).contains("content")) {
                new AlertDialog.Builder(context).setMessage("지원하지 않는 동영상 포맷입니다.").show();
                return false;
            }

            double videoPlaybackTime = 0;
            if (playbackTime instanceof  Uri) {
                videoPlaybackTime = getInstance().getPlaybackTime(context, playbackTime, DuratoinUnit.second);
            } else if (playbackTime instanceof String) {
                videoPlaybackTime = getInstance().getPlaybackTime(context, playbackTime, DuratoinUnit.second);
            }

            if (videoPlaybackTime >= VIDEI_RECORDING_MINIMUM_TIME && videoPlaybackTime < VIDEI_RECORDING_MAXIMUM_TIME) {
                return true;
            } else {
                if (showAlert) {
                    new AlertDialog.Builder(context).setMessage("동영상은 2초 이상 2분 미만인 경우 업로드 가능합니다.").show();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    public boolean isVideoValidation(final Context context, final int playbackTime, boolean showAlert) {
        // Milliseconds become seconds: 1999 gives 1.999 and fails, 2000 gives 2.0 and passes,
        // 120000 gives 120.0 and fails.
        double videoPlaybackTime = playbackTime / 1000f;
        if (videoPlaybackTime >= VIDEI_RECORDING_MINIMUM_TIME && videoPlaybackTime < VIDEI_RECORDING_MAXIMUM_TIME) {
            return true;
        } else {
            if (showAlert) {
                // A failure while showing the dialog is only logged, and the method still returns
                // false.
                try {
                    new AlertDialog.Builder(context).setMessage("동영상은 2초 이상 2분 미만인 경우 업로드 가능합니다.").show();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return false;
    }


    /**
     * Without storage permission this call only requests it under requestCode; the picker opens on
     * a later call once permission is granted.
     */
    public void launchAlbum(final Activity activity, int requestCode) {
        if(PermissionUtil.checkStoragePermission(activity)) {
            try {
                pickVideo(activity);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            PermissionUtil.requestStorage(activity, requestCode);
        }
    }

    /**
     * All three permissions must be held before capture starts; otherwise they are requested
     * together under requestCode.
     */
    public void launchRecord(final Activity activity, int requestCode) {
        String[] perms = { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

        if(PermissionUtil.check(activity, perms)) {
            try {
                recordVideo(activity);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            PermissionUtil.request(activity, perms, requestCode);
        }
    }

    /**
     * FilePathUtil turns the Uri into a path before it is passed on; the trimmed Uri comes back
     * under request code 3.
     */
    public void startTrimActivity(Activity activity, @NonNull Uri uri) {
        Intent intent = new Intent(activity, TrimmerActivity.class);
        intent.putExtra(EXTRA_VIDEO_PATH, FilePathUtil.getPath(activity, uri));
        activity.startActivityForResult(intent, 3);
    }

    public void startTrimActivity(Activity activity, @NonNull String path) {
        Intent intent = new Intent(activity, TrimmerActivity.class);
        intent.putExtra(EXTRA_VIDEO_PATH, path);
        activity.startActivityForResult(intent, 3);
    }

    /**
     * Uses the platform thumbnail builder at its MINI_KIND size.
     */
    public Bitmap getThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public Bitmap getThumbnailFullSize(String path) {
        // createVideoThumbnail does not use kind, so this returns the first frame at the size the
        // retriever decodes it.
        return createVideoThumbnail(path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
    }

    /**
     * Frames wider than 720 are scaled to width 720 with the aspect ratio kept: 1920x1080 divides
     * by 1920/720 = 2.667, giving 720x405. Narrower frames keep their size.
     */
    public Bitmap getThumbnailUploadSize(String path) {
        // Returns null when the full-size thumbnail is null, e.g. a frame that cannot be read.
        Bitmap video = getThumbnailFullSize(path);
        if (video == null) return null;
        float maxResolution = 720f;

        int originalWidth = video.getWidth();
        int originalHeight = video.getHeight();
        int newWidth = originalWidth;
        int newHeight = originalHeight;

        if (originalWidth > maxResolution) {
            newWidth = 720;
            newHeight = (int) (originalHeight / (originalWidth / maxResolution));
        }

        // Passing false turns off bilinear filtering for the scale.
        Bitmap result = Bitmap.createScaledBitmap(video, newWidth, newHeight, false);
        return result;
    }


    public static Bitmap createVideoThumbnail(String filePath, int kind) {
        // MediaMetadataRetriever는 안드로이드에서 제공하는 프레임 검색용 API.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;

        try {
            retriever.setDataSource(filePath);
            // Asks for the frame nearest to time 0 µs, the start of the video.
            bitmap = retriever.getFrameAtTime(0);

        }
        catch(IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        catch(RuntimeException ex) {
            ex.printStackTrace();
        }
        finally {
            // Release runs in finally, so the retriever is freed whether or not a frame was read,
            // and a failing release is only logged.
            try {
                retriever.release();
            }
            catch(RuntimeException | java.io.IOException ex) {
                ex.printStackTrace();
            }
        }

        if (bitmap == null) return null;

        return bitmap;
    }



}
