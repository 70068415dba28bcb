/*
 * Connects ScorecardSpecialPreviewActivity to its layout: it fills the toolbar, preview and
 * previewAuto fields, routes the save button to onClickSave, and reads the title string into
 * mTitle. unbind reverses these bindings and may run only once per binding object.
 */
package com.calvoto.android.feed.activity;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvoto.android.R;

public class ScorecardSpecialPreviewActivity_ViewBinding implements Unbinder {
    private ScorecardSpecialPreviewActivity target;

    private View saveView;

    /**
     * Binds against the window's decor view, so the activity's content view must already be set.
     */
    @UiThread
    public ScorecardSpecialPreviewActivity_ViewBinding(ScorecardSpecialPreviewActivity target) {
        this(target, target.getWindow()
                           .getDecorView());
    }

    @UiThread
    public ScorecardSpecialPreviewActivity_ViewBinding(final ScorecardSpecialPreviewActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type, so the layout
        // must contain all three views.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", ImageView.class);
        target.previewAuto = Utils.findRequiredViewAsType(source, R.id.preview_auto, "field 'previewAuto'", FrameLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.btnSave, "method 'onClickSave'");
        saveView = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap starts a single
        // save.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSave(p0);
            }
        });
        Context context = source.getContext();
        target.mTitle = context.getResources().getString(R.string.title_scorecard_special_preview);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScorecardSpecialPreviewActivity target = this.target;
        // A second unbind throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.preview = null;
        target.previewAuto = null;

        // Removing the listener stops the button from referring back to the activity; mTitle is
        // left set because it holds only a string.
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
