/*
 * Connects the five image fields of FeedShowImageViewHolder to GImageView views found by id under
 * the row, and sets them to null on unbind. Each lookup fails if the id is missing or the view is
 * not a GImageView. Unbind clears the target reference first, so a second call throws
 * IllegalStateException.
 */
package com.calvoto.android.feed.view.show;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;

public class FeedShowImageViewHolder_ViewBinding implements Unbinder {
    private FeedShowImageViewHolder target;

    @UiThread
    public FeedShowImageViewHolder_ViewBinding(FeedShowImageViewHolder target, View source) {
        this.target = target;

        // The string argument names the field in the error raised when a view cannot be found.
        target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image1'", GImageView.class);
        target.image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'image2'", GImageView.class);
        target.image3 = Utils.findRequiredViewAsType(source, R.id.image3, "field 'image3'", GImageView.class);
        target.image4 = Utils.findRequiredViewAsType(source, R.id.image4, "field 'image4'", GImageView.class);
        target.image5 = Utils.findRequiredViewAsType(source, R.id.image5, "field 'image5'", GImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedShowImageViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Setting target to null before the fields is what makes the check above catch a repeated
        // unbind.
        this.target = null;

        target.image1 = null;
        target.image2 = null;
        target.image3 = null;
        target.image4 = null;
        target.image5 = null;
    }
}
