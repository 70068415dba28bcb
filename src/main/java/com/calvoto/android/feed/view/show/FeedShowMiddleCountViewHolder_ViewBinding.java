/*
 * Attaches the six view fields of FeedShowMiddleCountViewHolder to the views in source by resource
 * id, and releases them again on unbind. Each lookup throws an error naming the field if the view
 * is missing or not of the declared type, and a second unbind throws IllegalStateException.
 */
package com.calvoto.android.feed.view.show;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;

public class FeedShowMiddleCountViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private FeedShowMiddleCountViewHolder target;

  @UiThread
  public FeedShowMiddleCountViewHolder_ViewBinding(FeedShowMiddleCountViewHolder target, View source) {
    this.target = target;

    target.layoutLike = Utils.findRequiredViewAsType(source, R.id.layout_like, "field 'layoutLike'", LinearLayout.class);
    target.layoutReply = Utils.findRequiredViewAsType(source, R.id.layout_reply, "field 'layoutReply'", LinearLayout.class);
    target.layoutHitCount = Utils.findRequiredViewAsType(source, R.id.layout_hitcount, "field 'layoutHitCount'", LinearLayout.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
    target.tvReplyCount = Utils.findRequiredViewAsType(source, R.id.tv_reply_count, "field 'tvReplyCount'", TextView.class);
    target.tvHitCount = Utils.findRequiredViewAsType(source, R.id.tv_hitcount, "field 'tvHitCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedShowMiddleCountViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind sees null and throws at once.
    this.target = null;

    target.layoutLike = null;
    target.layoutReply = null;
    target.layoutHitCount = null;
    target.tvLikeCount = null;
    target.tvReplyCount = null;
    target.tvHitCount = null;
  }
}
