/*
 * FrameLayout that inflates the upload progress layout from its resource and exposes the message,
 * progress bar, cancel and refresh views as public fields for callers such as
 * GProgressVerticalLinearLayout to drive directly.
 */
package com.calvoto.gzcomponentmodule;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class GZVideoUploadProgressBarLayout extends FrameLayout {
    public FrameLayout contentView;
    public TextView messageView;

    public ProgressBar progressBar;
    public LinearLayout container;
    public ImageView cancelButton;
    public ImageView refreshButton;

    public GZVideoUploadProgressBarLayout(Context context) {
        this(context, null);
    }

    public GZVideoUploadProgressBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GZVideoUploadProgressBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateViews();
    }

    private void inflateViews() {
        // Inflates through the Activity's inflater, so a non-Activity context throws
        // ClassCastException; with a null root, the XML root's layout attributes are not applied.
        View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.view_video_upload_progress_bar, null);
        // findViewById returns null when an id is missing from the inflated layout.
        contentView = view.findViewById(R.id.content_layout);
        messageView = view.findViewById(R.id.message_text);
        progressBar = view.findViewById(R.id.progress_bar);
        cancelButton = view.findViewById(R.id.cancel_button);
        refreshButton = view.findViewById(R.id.refresh_button);

        // Added with FrameLayout's default parameters, which fill this view.
        addView(view);
    }
}
