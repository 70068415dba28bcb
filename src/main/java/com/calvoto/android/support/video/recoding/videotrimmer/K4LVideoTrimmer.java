/*
 * A FrameLayout that inflates view_time_line and wires together VideoView playback, a TimeLineView
 * of frames and a two-thumb RangeSlider. startMs and endMs are set first by onVideoPrepared and
 * then by onRangeChanged. They drive the selection text, the seek back on completion, and the cut
 * on save. setMaxDuration should come before setVideoURI, because the initial end is clamped when
 * the video is prepared. Save either hands back the source URI or runs VideoTrimmer, then checks
 * the output file before reporting through OnTrimVideoListener.
 */
package com.calvoto.android.support.video.recoding.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.calvoto.android.R;
import com.calvoto.android.support.video.recoding.videoencoding.TimeFormatter;
import com.calvoto.android.support.video.recoding.videoencoding.VideoTrimmer;
import com.calvoto.android.support.video.recoding.videotrimmer.view.TimeLineView;
import com.google.android.material.slider.RangeSlider;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import trimmer.K4LVideoListener;
import trimmer.OnTrimVideoListener;

/**
 * Video trimming view: plays the video, shows its frames on a timeline, lets the user pick a
 * start and an end (at most the maximum duration apart) and cuts that part into the destination
 * file, or hands back the source when the whole video is kept.
 */
public class K4LVideoTrimmer extends FrameLayout {

    private final VideoView videoView;
    private final TimeLineView timeLineView;
    private final RangeSlider rangeSlider;
    private final View infoLayout;
    private final TextView textSize;
    private final TextView textTime;
    private final TextView textTimeSelection;

    private Uri src;
    private String destinationPath;
    /**
     * 0 means no limit, since every clamp requires maxDurationMs > 0.
     */
    private int maxDurationMs;
    private int durationMs;
    private int startMs;
    private int endMs;

    private OnTrimVideoListener onTrimVideoListener;
    private K4LVideoListener onK4LVideoListener;

    public K4LVideoTrimmer(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public K4LVideoTrimmer(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        videoView = findViewById(R.id.video_loader);
        timeLineView = findViewById(R.id.timeLineView);
        rangeSlider = findViewById(R.id.rangeSlider);
        infoLayout = findViewById(R.id.timeText);
        textSize = findViewById(R.id.textSize);
        textTime = findViewById(R.id.textTime);
        textTimeSelection = findViewById(R.id.textTimeSelection);

        findViewById(R.id.btCancel).setOnClickListener(v -> onCancelClicked());
        findViewById(R.id.btSave).setOnClickListener(v -> onSaveClicked());
        videoView.setOnPreparedListener(this::onVideoPrepared);
        // On completion, playback seeks back to the selection start so the next play begins there.
        // Playback is not restarted here.
        videoView.setOnCompletionListener(mp -> videoView.seekTo(startMs));
        // Returning false lets VideoView continue with its default error handling after the
        // listener is told.
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (onTrimVideoListener != null) {
                onTrimVideoListener.onError("Something went wrong reason : " + what);
            }
            return false;
        });
        rangeSlider.addOnChangeListener((slider, value, fromUser) -> {
            // Only user drags are handled. The programmatic setValues calls in onVideoPrepared and
            // onRangeChanged therefore don't feed back into onRangeChanged.
            if (fromUser) {
                onRangeChanged(slider.getValues());
            }
        });
    }

    /** The longest part that may be kept, in seconds. */
    public void setMaxDuration(int maxDuration) {
        // Converts seconds to ms: 30 becomes 30,000.
        maxDurationMs = maxDuration * 1000;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        this.onTrimVideoListener = onTrimVideoListener;
    }

    public void setOnK4LVideoListener(K4LVideoListener onK4LVideoListener) {
        this.onK4LVideoListener = onK4LVideoListener;
    }

    public void setDestinationPath(final String finalPath) {
        destinationPath = finalPath;
    }

    public void setVideoURI(final Uri videoURI) {
        src = videoURI;
        // The size is shown only for a local file that exists. Otherwise textSize keeps its
        // earlier text.
        File file = src.getPath() == null ? null : new File(src.getPath());
        if (file != null && file.isFile()) {
            // Integer division drops fractions. 5,300,000 bytes gives 5175 KB, which is over 1000,
            // so it shows 5175/1024 = "5 MB". 900 KB shows "900 KB".
            long kb = file.length() / 1024;
            textSize.setText(kb > 1000 ? String.format("%s MB", kb / 1024) : String.format("%s KB", kb));
        }
        videoView.setVideoURI(src);
        videoView.requestFocus();
        timeLineView.setVideo(src);
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Stops the playback; the view keeps no other work running. */
    public void destroy() {
        videoView.stopPlayback();
    }

    private void onVideoPrepared(MediaPlayer mp) {
        // Duration is read here because VideoView only knows it once the video is prepared. With
        // 95,000 ms and a 60,000 ms limit, the end starts at 60,000; with no limit, it starts at
        // 95,000.
        durationMs = videoView.getDuration();
        startMs = 0;
        endMs = maxDurationMs > 0 && durationMs > maxDurationMs ? maxDurationMs : durationMs;
        // The slider range is set only for a positive duration, because RangeSlider needs
        // valueFrom below valueTo.
        if (durationMs > 0) {
            rangeSlider.setValueFrom(0f);
            rangeSlider.setValueTo(durationMs);
            rangeSlider.setValues(0f, (float) endMs);
        }
        textTime.setText(TimeFormatter.stringForTime(durationMs));
        showSelection();
        videoView.seekTo(startMs);
        if (onK4LVideoListener != null) {
            onK4LVideoListener.onVideoPrepared();
        }
    }

    /** Keeps the picked part within the maximum duration, moving the end after the start. */
    private void onRangeChanged(List<Float> values) {
        // The slider's float values are rounded to whole milliseconds.
        int start = Math.round(values.get(0));
        int end = Math.round(values.get(1));
        if (maxDurationMs > 0 && end - start > maxDurationMs) {
            // Which thumb moved is inferred by comparing with the stored startMs. A moved start
            // drags the end along; otherwise the end moved and pulls the start. With a 60,000
            // limit and 10,000–70,000 stored, dragging the end to 80,000 sets the start to 20,000.
            // Dragging the start to 5,000 sets the end to 65,000.
            if (start != startMs) {
                end = start + maxDurationMs;
            } else {
                start = end - maxDurationMs;
            }
            // Pushes the clamped pair back so the thumbs match the stored range.
            rangeSlider.setValues(Arrays.asList((float) start, (float) end));
        }
        // Seeks only when the start moved, so dragging the end doesn't jump the preview.
        if (start != startMs) {
            videoView.seekTo(start);
        }
        startMs = start;
        endMs = end;
        showSelection();
    }

    private void showSelection() {
        textTimeSelection.setText(String.format("%s - %s",
                TimeFormatter.stringForTime(startMs), TimeFormatter.stringForTime(endMs)));
    }

    private void onCancelClicked() {
        videoView.stopPlayback();
        if (onTrimVideoListener != null) {
            onTrimVideoListener.cancelAction();
        }
    }

    private void onSaveClicked() {
        if (onTrimVideoListener == null) {
            return;
        }
        // The whole video is kept when the start is at 0 and the end reaches the duration.
        if (startMs <= 0 && endMs >= durationMs) {
            // the whole video is kept: nothing to cut
            onTrimVideoListener.getResult(src);
            return;
        }
        videoView.pause();
        // The destination is captured here so that onFinish checks the file this trim wrote, even
        // if setDestinationPath is called meanwhile.
        final String destination = destinationPath;
        // VideoTrimmer gets the source as a file path and the range in ms. trimStart launches it,
        // and the listener reports the start and the end.
        new VideoTrimmer(src.getPath(), destination, startMs, endMs, new VideoTrimmer.TrimListener() {
            @Override
            public void start() {
                onTrimVideoListener.onTrimStarted();
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinish() {
                File out = new File(destination);
                // Success is judged by a non-empty file at the destination. A missing or empty
                // file reports an error.
                if (out.isFile() && out.length() > 0) {
                    onTrimVideoListener.getResult(Uri.parse(destination));
                } else {
                    onTrimVideoListener.onError("Trimming failed");
                }
            }
        }).trimStart();
    }
}
