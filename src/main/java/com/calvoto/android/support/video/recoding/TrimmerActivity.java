/*
 * Runs a video-trimming screen. It reads a video path from the launching intent and sets up the
 * layout's trimmer view with a cap of 20, a timestamped output file in the cache directory, and
 * itself as both listeners. It then reacts to the trimmer's callbacks. A trim start shows a
 * blocking progress dialog. A result closes the dialog and returns the output Uri with RESULT_OK.
 * A cancel destroys the trimmer and finishes without setting a result.
 */
package com.calvoto.android.support.video.recoding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GActivity;
import com.calvoto.android.support.video.recoding.videotrimmer.K4LVideoTrimmer;

import java.io.File;

import trimmer.K4LVideoListener;
import trimmer.OnTrimVideoListener;

public class TrimmerActivity extends GActivity implements OnTrimVideoListener, K4LVideoListener {

    private K4LVideoTrimmer  videoTrimmer;
    private ProgressDialog  progressDialog;

    @Override
    public void cancelAction() {
        progressDialog.cancel();
        videoTrimmer.destroy();
        finish();
    }

    @Override
    public void getResult(final Uri uri) {
        progressDialog.dismiss();
        progressDialog.cancel();

        Intent result = new Intent();
        result.setData(uri);
        // The Uri goes in the intent's data, so the caller reads it with getData() in its
        // onActivityResult.
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);


        Intent extraIntent = getIntent();
        String path = "";
        if (extraIntent != null) {
            // The path comes from the extra that VideoRecordingManager.startTrimActivity puts
            // under this key.
            path = extraIntent.getStringExtra(VideoRecordingManager.EXTRA_VIDEO_PATH);
        }

        progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user; only getResult, cancelAction or onError
        // close it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.trimming_progress));

        // The millisecond timestamp gives each trimming session its own output file in the app
        // cache directory.
        File mProductVideoFile = new File(getCacheDir(), "goflzon_feedmovie_editor_" + System.currentTimeMillis() + ".mp4");
        videoTrimmer = ((K4LVideoTrimmer) findViewById(R.id.timeLine));

        if (videoTrimmer != null) {
            videoTrimmer.setMaxDuration(20);
            videoTrimmer.setOnTrimVideoListener(this);
            videoTrimmer.setOnK4LVideoListener(this);
            videoTrimmer.setDestinationPath(mProductVideoFile.getPath());
            videoTrimmer.setVideoURI(Uri.parse(path));

            videoTrimmer.setVideoInformationVisibility(true);
        }
    }

    @Override
    public void onTrimStarted() {
        // With runOnUiThread, this callback can arrive on any thread while the dialog is still
        // shown on the main thread.
        runOnUiThread(() -> progressDialog.show());
    }

    @Override
    public void onVideoPrepared() {
    }

    @Override
    public void onError(final String message) {
        // The activity is not finished here, so after the toast the user stays on the trimming
        // screen.
        progressDialog.cancel();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
