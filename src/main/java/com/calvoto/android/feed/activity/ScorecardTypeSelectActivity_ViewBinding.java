/*
 * Connects ScorecardTypeSelectActivity to its layout: it fills mToolbar and routes the two type
 * buttons to onSelectedTypeDefault and onSelectedTypeSpecial. Both button views are kept so unbind
 * can detach their listeners, and unbind may run only once per binding object.
 */
package com.calvoto.android.feed.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvoto.android.R;

public class ScorecardTypeSelectActivity_ViewBinding implements Unbinder {
    private ScorecardTypeSelectActivity target;

    private View typeDefaultView;
    private View typeSpecialView;

    /**
     * Uses the decor view, so setContentView must have run before binding.
     */
    @UiThread
    public ScorecardTypeSelectActivity_ViewBinding(ScorecardTypeSelectActivity target) {
        this(target, target.getWindow()
                           .getDecorView());
    }

    @UiThread
    public ScorecardTypeSelectActivity_ViewBinding(final ScorecardTypeSelectActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.type_default, "method 'onSelectedTypeDefault'");
        typeDefaultView = view;
        // Debounced, so a quick double tap launches one picker rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectedTypeDefault(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.type_special, "method 'onSelectedTypeSpecial'");
        typeSpecialView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectedTypeSpecial(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScorecardTypeSelectActivity target = this.target;
        // A second call throws, so each binding is released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;

        // Clearing both listeners drops the buttons' references to the activity.
        typeDefaultView.setOnClickListener(null);
        typeDefaultView = null;
        typeSpecialView.setOnClickListener(null);
        typeSpecialView = null;
    }
}
