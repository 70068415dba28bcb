/*
 * Connects the seven view fields of FeedShowCommentViewHolder to views found by id under the
 * comment row, and sets them to null in unbind. The constructor must run before bind uses the
 * fields. Unbind may run only once: it clears its own target reference first, and a second call
 * throws IllegalStateException.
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

public class FeedShowCommentViewHolder_ViewBinding implements Unbinder {
    private FeedShowCommentViewHolder target;

    @UiThread
    public FeedShowCommentViewHolder_ViewBinding(FeedShowCommentViewHolder target, View source) {
        this.target = target;

        // Each lookup fails when the id is missing or the view's type differs, and the error
        // message gives the field name.
        target.layoutNick = Utils.findRequiredViewAsType(source, R.id.layout_nick, "field 'layoutNick'", RelativeLayout.class);
        target.ivNick = Utils.findRequiredViewAsType(source, R.id.iv_nick, "field 'ivNick'", ImageView.class);
        target.ivSticker = Utils.findRequiredViewAsType(source, R.id.iv_sticker, "field 'ivSticker'", ImageView.class);
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickName'", TextView.class);
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.layoutItem = Utils.findRequiredViewAsType(source, R.id.layout_item, "field 'layoutItem'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedShowCommentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields is what lets a later unbind reach the check above.
        this.target = null;

        target.layoutNick = null;
        target.ivNick = null;
        target.ivSticker = null;
        target.tvNickName = null;
        target.tvText = null;
        target.tvDate = null;
        target.layoutItem = null;
    }
}
