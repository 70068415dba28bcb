/*
 * Shows a progress screen while a Nasmo video gets a text watermark burned in, then registers the
 * result with the device gallery. Once storage permission is granted, loadIntentData reads the
 * video info and the memo and place extras, builds the views and, in watermark mode, schedules
 * addWatermark on the main thread. addWatermark renders the memo and place layout into a watermark
 * image. A background AsyncTask then runs NasmoHelper.addWatermark, turning frame-index callbacks
 * into seek bar steps for progressHandler, and passes the output path to saveToGallery, which ends
 * in onScanCompleted. The cancel dialog and the background task share the cancelled flag,
 * encodingPath and outputPath.
 */
package com.calvoto.android.feed.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.calvoto.analytics.listener.view.AnalyticsClickListener;
import com.calvoto.android.R;
import com.calvoto.android.feed.model.NasmoStorage;
import com.calvoto.android.feed.view.fieldnasmo.CommonDialog;
import com.calvoto.android.feed.view.fieldnasmo.FieldNasmoEncodingSeekBar;
import com.calvoto.android.support.Util.WatermarkMaker;
import com.calvoto.android.support.PreferenceHelper;
import com.calvoto.android.support.fileupload.Util.PermissionUtil;
import com.calvoto.android.support.fileupload.Util.StorageUtil;
import com.calvoto.android.support.video.recoding.videoencoding.TimeFormatter;
import com.calvoto.nasmo.NasmoHelper;
import com.calvoto.nasmo.OnEncodeListener;
import com.calvoto.nasmo.player.manager.VideoInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FieldNasmoEncodingActivity extends Activity implements View.OnClickListener, MediaScannerConnection.OnScanCompletedListener {
    public static final String EXTRA_VIDEO_INFO = "extra_video_info";
    public static final String EXTRA_ROTATE = "extra_rotate";
    public static final String EXTRA_MEMO = "extra_memo";
    public static final String EXTRA_PLACE = "extra_place";
    public static final String EXTRA_FOR_WATERMARK = "extra_watermark";
    public static final String EXTRA_TRIM_INDEX = "extra_trim_index";
    /**
     * Total number of seek bar steps; the label counts the steps still remaining, so it starts at
     * "20m".
     */
    private final int maxProgress = 20;
    private final int permissionRequestCode = 1001;
    private TextView titleView, messageView, progressView;
    private ImageView closeButton, albumButton;
    private FieldNasmoEncodingSeekBar encodeSeekBar;
    private CommonDialog cancelDialog;
    private VideoInfo videoInfo;
    private int rotate;
    private int totalFrames;
    private String memo;
    private String place;
    /**
     * Fractions of maxProgress given to each stage; in watermark mode watermarkWeight becomes 1,
     * so the watermark stage spans all 20 steps.
     */
    private float encodeWeight = 0.6f;
    private float watermarkWeight = 0.3f;
    private boolean watermarkMode = false;
    private String sourcePath;
    private String encodingPath;
    private String outputPath;
    private Handler mainHandler = new Handler();
    private boolean cancelled;

    /**
     * Copies the caller's bundle as is, so the caller must put EXTRA_VIDEO_INFO in it under these
     * key names.
     */
    public static void invoke(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FieldNasmoEncodingActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Sets EXTRA_ROTATE to nothing, so rotate falls back to 0; the watermark call uses
     * videoInfo.getRotate() instead.
     */
    public static void invokeForWatermark(Context context, String memo, String place, VideoInfo videoInfo) {
        Intent intent = new Intent(context, FieldNasmoEncodingActivity.class);
        intent.putExtra(EXTRA_MEMO, memo);
        intent.putExtra(EXTRA_PLACE, place);
        intent.putExtra(EXTRA_VIDEO_INFO, videoInfo);
        intent.putExtra(EXTRA_FOR_WATERMARK, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_nasmo_encoding);

        // Intent data is loaded only after storage access is confirmed, either here or from
        // onRequestPermissionsResult.
        if (!PermissionUtil.checkStoragePermission(this))
            PermissionUtil.requestStorage(this, permissionRequestCode);
        else
            loadIntentData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // Any denied permission closes the screen, so no work starts without storage access.
            if (PermissionUtil.hasAllPermissionGranted(grantResults))
                loadIntentData();
            else
                finish();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void loadIntentData() {
        // EXTRA_VIDEO_INFO is required; without it, videoInfo is null and the next line throws.
        videoInfo = (VideoInfo) getIntent().getSerializableExtra(EXTRA_VIDEO_INFO);
        rotate = getIntent().getIntExtra(EXTRA_ROTATE, 0);
        // Frame count for four seconds at the video's rate, used as the denominator for progress;
        // at 30 fps this gives 120.
        totalFrames = (int) (videoInfo.getFps() * 4.0f);
        memo = getIntent().getStringExtra(EXTRA_MEMO);
        place = getIntent().getStringExtra(EXTRA_PLACE);
        watermarkMode = getIntent().getBooleanExtra(EXTRA_FOR_WATERMARK, false);

        if (watermarkMode) {
            sourcePath = videoInfo.getVideoPath();
            // A missing source file ends the screen with a toast before any view is built or any
            // work is scheduled.
            if (!(new File(sourcePath)).exists()) {
                Toast.makeText(this, R.string.not_exist_file_for_watermark, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        // In watermark mode the watermark stage fills the whole bar. Otherwise, with auto save
        // turned off, the encode share grows from 0.6 to 0.9.
        if (watermarkMode)
            watermarkWeight = 1f;
        else if (!PreferenceHelper.getBoolean(this, PreferenceHelper.PREF_KEY_AUTO_SAVE_BOOLEAN, true))
            encodeWeight = 0.9f;

        setupViews();

        // Posted through the seek bar so addWatermark, which inflates and updates views, runs on
        // the main thread once setupViews has finished. Only watermark mode starts any work here.
        encodeSeekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (watermarkMode) {
                    try {
                        addWatermark();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 100);
    }

    private void setupViews() {
        int msgResId = watermarkMode ? R.string.watermark_cancel_msg : R.string.encode_cancel_msg;
        cancelDialog = new CommonDialog(this)
                .setMessage(msgResId)
                .setNegativeButton(R.string.cancel, new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setPositiveButton(R.string.confirm, new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stops the running Nasmo job for the current input and deletes the partly
                        // written output. The cancelled flag then makes the background listener
                        // drop further progress and the task skip the gallery save.
                        NasmoHelper.cancel(encodingPath);
                        if (outputPath != null) {
                            File file = new File(outputPath);
                            if (file.exists())
                                file.delete();
                        }

                        cancelled = true;

                        messageView.setText(R.string.encoding_cancel_msg);
                        // The close button is hidden once cancelled, and onBackPressed ignores
                        // presses from then on.
                        closeButton.setVisibility(View.GONE);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                });

        encodeSeekBar = (FieldNasmoEncodingSeekBar) findViewById(R.id.encode_seekbar);
        encodeSeekBar.setMax(maxProgress);
        encodeSeekBar.setProgress(0);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_msg);

        progressView = (TextView) findViewById(R.id.tv_progress);
        // Initial label shows all steps remaining, matching progress 0.
        progressView.setText(maxProgress + "m");

        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        albumButton = (ImageView) findViewById(R.id.iv_album);
        albumButton.setOnClickListener(new AnalyticsClickListener(
                this,
                getString(R.string.analytics_screen_complete_edit),
                getString(R.string.analytics_action_goto_video_list_2)) {
            @Override
            protected void onViewClicked(Context context, View view) {
                finish();
            }
        });
    }

    private void showCancelDialog() {
        cancelDialog.show();
    }

    /**
     * Created with the no-argument constructor at field initialisation, so it is bound to the
     * activity's thread. Background code can therefore send it messages that touch views.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int progress = msg.arg1;

            encodeSeekBar.setProgress(progress);

            // Converts the step reached into steps left; for example, progress 5 shows "15m", and
            // progress 20 shows "OK".
            int remain = maxProgress - progress;

            if (remain == 0) {
                progressView.setText("OK");
            } else
                progressView.setText(String.valueOf(remain) + "m");
        }
    };

    @RequiresPermission(anyOf = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})
    private void addWatermark() {
        messageView.setText(R.string.encoding_save_msg);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_watermark, null);
        view.setDrawingCacheEnabled(true);

        TextView tvMemo = (TextView) view.findViewById(R.id.waterMark_tv_memo);
        TextView tvPlace = (TextView) view.findViewById(R.id.waterMark_tv_cc);
        // Both views are filled only when memo and place are both non-empty. In every other case
        // the place view is hidden, and the memo view is either hidden too or set to the memo
        // text.
        if (!TextUtils.isEmpty(memo) && memo.length() > 0 && !TextUtils.isEmpty(place) && place.length() > 0) {
            tvMemo.setText(memo);
            tvPlace.setText(place);
        } else if (TextUtils.isEmpty(memo) || memo.length() == 0) {
            if (TextUtils.isEmpty(place) || place.length() == 0) {
                tvMemo.setVisibility(View.GONE);
                tvPlace.setVisibility(View.GONE);
            } else {
                tvPlace.setVisibility(View.GONE);
                tvMemo.setText(memo != null && memo.length() > 0 ? memo : "");
            }
        } else {
            tvPlace.setVisibility(View.GONE);
            tvMemo.setText(memo != null && memo.length() > 0 ? memo : "");
        }

        // Writes the overlay image to NasmoStorage.WATERMARK_PATH, the same path later handed to
        // NasmoHelper.addWatermark, so this must happen before the task starts.
        WatermarkMaker.makeWatermark(view, NasmoStorage.WATERMARK_PATH, videoInfo, this);

        AsyncTask<Void, Void, String> watermarkTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    // A timestamped file name, such as ENC_<yyyyMMdd_HHmmss>_WM.mp4, in the Nasmo
                    // folder keeps each run from overwriting an earlier output.
                    final String outputFileName = NasmoStorage.getNasmoPath(FieldNasmoEncodingActivity.this) + "ENC_" + timestamp + "_WM.mp4";
                    // Number of bar steps this stage may use; for example, 20 × 1 = 20 in
                    // watermark mode, or 20 × 0.3 = 6 with the default weight.
                    final float steps = maxProgress * watermarkWeight;
                    // Published before encoding starts so the cancel dialog can stop this job and
                    // delete its output.
                    encodingPath = sourcePath;
                    outputPath = outputFileName;
                    NasmoHelper.addWatermark(sourcePath, outputFileName, NasmoStorage.WATERMARK_PATH, videoInfo.getRotate(), new OnEncodeListener() {
                        // Starts at 0, so a message is sent only when the mapped step changes,
                        // which avoids one message per frame.
                        int lastPercent = 0;

                        @Override
                        public void onProgress(int index) {
                            if (cancelled) {
                                Log.e("test", "onProgress - activity is finishing. cancel watermark.");

                                return;
                            }

                            // map the processed frame index onto the seek bar steps, never reaching the last one
                            float percentage = (float) index / totalFrames;
                            // Worked example with 120 total frames and 20 steps: index 60 gives
                            // 0.5 × 20 = 10, and index 120 gives 20, which is clamped to 19. Full
                            // progress is therefore only reached by the completion post below.
                            int percent = (int) (percentage * steps);
                            if (percent >= steps)
                                percent = (int) steps - 1;

                            if (lastPercent != percent) {
                                lastPercent = percent;

                                Message msg = new Message();
                                msg.what = 0;
                                // In watermark mode the bar jumps to the mapped step. Otherwise
                                // each change moves the bar one step past its current value.
                                msg.arg1 = watermarkMode ? percent : encodeSeekBar.getProgress() + 1;

                                progressHandler.sendMessage(msg);
                            }
                        }
                    });

                    // Outside watermark mode the input file is removed after
                    // NasmoHelper.addWatermark returns; in watermark mode the source video is
                    // kept.
                    if (!watermarkMode)
                        (new File(sourcePath)).delete();

                    // A cancel during encoding means no path is returned, so onPostExecute does
                    // not save anything.
                    if (cancelled) {
                        if (watermarkMode)
                            finish();

                        return null;
                    }

                    try {
                        // Posts to the main thread to push the bar to maxProgress, which turns the
                        // label into "OK". completeProgress skips this if the bar is already full.
                        mainHandler.post(new Runnable() {
                            private void completeProgress() {
                                if (encodeSeekBar.getProgress() < maxProgress) {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.arg1 = maxProgress;
                                    progressHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void run() {
                                completeProgress();
                            }
                        });
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    return outputFileName;
                } catch (SecurityException e) {
                    e.printStackTrace();
                    finish();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String watermarkFilePath) {
                if (watermarkFilePath != null)
                    saveToGallery(watermarkFilePath);
            }
        };

        // Uses the thread pool executor, so this task is not queued behind other AsyncTasks on the
        // default serial executor.
        watermarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void saveToGallery(String filePath) {
        // When StorageUtil.target() is true, the file goes to StorageUtil.saveVideoFile under a
        // fresh timestamped name. A false result returns without finishing or showing the toast.
        if (StorageUtil.target()) {
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String outputFileName = NasmoStorage.getNasmoPath(this) + "ENC_" + timestamp + "_WM.mp4";
            if (!StorageUtil.saveVideoFile(this, filePath, outputFileName))
                return;

            if (filePath == null)
                MediaScannerConnection.scanFile(this, new String[]{filePath}, null, this);
            else
                onScanCompleted(null, null);
        } else {
            // The path needs at least one "/". For example, "/dir/clip.mp4" splits into "", "dir"
            // and "clip.mp4", which give the display name "clip.mp4" and the bucket "dir".
            String[] tempSplit = filePath.split("/");

            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, tempSplit[tempSplit.length - 1]);
            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, tempSplit[tempSplit.length - 2]);
            values.put(MediaStore.Video.Media.DURATION, TimeFormatter.GetDuration(Uri.parse(filePath)));
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

            // If the MediaStore insert returns null, the media scanner is used instead and calls
            // back into onScanCompleted. Otherwise completion is reported directly.
            Uri insertUri = this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (insertUri == null)
                MediaScannerConnection.scanFile(this, new String[]{filePath}, null, this);
            else
                onScanCompleted(null, null);
        }
    }

    @Override
    public void onBackPressed() {
        if (cancelled)
            return;

        // A visible album button is taken to mean back can leave at once; otherwise the user must
        // confirm cancelling the running job.
        if (albumButton.getVisibility() == View.VISIBLE)
            finish();
        else
            showCancelDialog();
    }

    @Override
    public void onClick(View view) {
        if (R.id.iv_close == view.getId())
            showCancelDialog();
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Only watermark mode reacts. The toast is posted through progressHandler because the
        // scanner callback may arrive off the main thread.
        if (watermarkMode) {
            progressHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FieldNasmoEncodingActivity.this, R.string.complete_save, Toast.LENGTH_SHORT).show();
                }
            });

            finish();
        }
    }
}
