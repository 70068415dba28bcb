/*
 * Connects FeedShowHeaderViewHolder's six view fields to views found by id under the header row,
 * and sets them to null on unbind. Each lookup in the constructor fails if the id is absent or the
 * view has another type. Unbind clears its target before the fields and throws
 * IllegalStateException when called again.
 */
package com.calvoto.android.feed.view.show;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;
import com.calvoto.android.feed.view.LessonView;

public class FeedShowHeaderViewHolder_ViewBinding implements Unbinder {
    private FeedShowHeaderViewHolder target;

    @UiThread
    public FeedShowHeaderViewHolder_ViewBinding(FeedShowHeaderViewHolder target, View source) {
        this.target = target;

        target.layoutNick = Utils.findRequiredViewAsType(source, R.id.layout_nick, "field 'layoutNick'", RelativeLayout.class);
        target.ivNick = Utils.findRequiredViewAsType(source, R.id.iv_nick, "field 'ivNick'", ImageView.class);
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickName'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
        // The field name viewLseeon appears both in the assignment and in the error message, so
        // both must match the holder's field.
        target.viewLseeon = Utils.findRequiredViewAsType(source, R.id.view_lesson, "field 'viewLseeon'", LessonView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedShowHeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Copying target into a local first lets the fields be cleared after the shared reference
        // is gone.
        this.target = null;

        target.layoutNick = null;
        target.ivNick = null;
        target.tvNickName = null;
        target.tvDate = null;
        target.tvText = null;
        target.viewLseeon = null;
    }
}
