/*
 * Vertical LinearLayout that puts an upload progress panel first and exposes methods to show or
 * hide it, set its percentage and message, reveal a refresh button with a fixed error text, and
 * attach click handlers. Every method goes through the progressBarLayout created in init.
 */
package com.calvoto.gzcomponentmodule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class GProgressVerticalLinearLayout extends LinearLayout {
    private final int styleRes;

    GZVideoUploadProgressBarLayout progressBarLayout;

    public GProgressVerticalLinearLayout(Context context) {
        this(context, null);
    }

    public GProgressVerticalLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void hideProgress(){
        progressBarLayout.setVisibility(View.GONE);
    }

    public void hideRefreshError(){
        progressBarLayout.refreshButton.setVisibility(View.GONE);
    }

    public GProgressVerticalLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        styleRes = 0;
        this.init();
    }

    public void init() {
        setOrientation(LinearLayout.VERTICAL);

        // The panel casts its context to Activity, so this layout has to be created with an
        // Activity context.
        progressBarLayout = new GZVideoUploadProgressBarLayout(getContext());
        // Added at index 0 during construction, before any children from XML, so it stays above
        // them.
        addView(progressBarLayout, 0);

        // Starts hidden until showProgress is called.
        hideProgress();
    }

    public void showProgress(){
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    public void showRefreshError(){
        // Shows the refresh button and replaces the message, but leaves the panel's visibility
        // unchanged.
        progressBarLayout.refreshButton.setVisibility(View.VISIBLE);
        progressBarLayout.messageView.setText("동영상 업로드 중 오류가 발생했습니다.\n새로고침 해주세요.");
    }

    public void setOnClickCancel(View.OnClickListener listener){
        progressBarLayout.cancelButton.setOnClickListener(listener);
    }
    public void setOnClickRefresh(View.OnClickListener listener){
        progressBarLayout.refreshButton.setOnClickListener(listener);
    }

    public void setProgress(int progress) {
        progressBarLayout.progressBar.setProgress(progress);
    }

    public void setText(String text) {
        progressBarLayout.messageView.setText(text);
    }
}
