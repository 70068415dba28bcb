/*
 * Connects FeedClubResultViewHolder's image, nickname layout and hit count fields to views found
 * by id under the row view, and clears them again on unbind. Unbind may run only once; a second
 * call throws.
 */
package com.calvoto.android.feed.view.show;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;

public class FeedClubResultViewHolder_ViewBinding implements Unbinder {
    private FeedClubResultViewHolder target;

    @UiThread
    public FeedClubResultViewHolder_ViewBinding(FeedClubResultViewHolder target, View source) {
        this.target = target;

        // Each lookup fails if the id is absent or the view has another type, and the error
        // message names the field.
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", GImageView.class);
        target.layoutNick = Utils.findRequiredViewAsType(source, R.id.layout_nick, "field 'layoutNick'", RelativeLayout.class);
        target.tvHitCount = Utils.findRequiredViewAsType(source, R.id.tv_hitcount, "field 'tvHitCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedClubResultViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so that a repeated unbind hits the check above.
        this.target = null;

        target.image = null;
        target.layoutNick = null;
        target.tvHitCount = null;
    }
}
