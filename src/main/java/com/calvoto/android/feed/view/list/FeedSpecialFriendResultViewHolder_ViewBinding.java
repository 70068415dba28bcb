/*
 * Looks up the twelve views that FeedSpecialFriendResultViewHolder marks with @BindView, matching
 * each field to its resource id and widget type; unbind returns those twelve fields to null. The
 * holder's constructor creates this object through ButterKnife.bind, so the row layout must
 * provide every id here or the holder cannot be built. The constructor is marked for the UI
 * thread.
 */
package com.calvoto.android.feed.view.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;

public class FeedSpecialFriendResultViewHolder_ViewBinding implements Unbinder {
  private FeedSpecialFriendResultViewHolder target;

  @UiThread
  public FeedSpecialFriendResultViewHolder_ViewBinding(FeedSpecialFriendResultViewHolder target,
      View source) {
    // The holder is remembered so unbind clears the same instance that was filled.
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.layoutNick = Utils.findRequiredViewAsType(source, R.id.layout_nick, "field 'layoutNick'", RelativeLayout.class);
    target.ivNick = Utils.findRequiredViewAsType(source, R.id.iv_nick, "field 'ivNick'", ImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNick'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
    // The reply ids fill the comment fields: iv_reply becomes ivComment and tv_reply_count becomes
    // tvCommentCount.
    target.ivComment = Utils.findRequiredViewAsType(source, R.id.iv_reply, "field 'ivComment'", ImageView.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_reply_count, "field 'tvCommentCount'", TextView.class);
    // btn_more is bound as a RelativeLayout, so a layout whose btn_more is another view type fails
    // here.
    target.layoutMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'layoutMore'", RelativeLayout.class);
    target.tvHitCount = Utils.findRequiredViewAsType(source, R.id.tv_hitcount, "field 'tvHitCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedSpecialFriendResultViewHolder target = this.target;
    // A repeated unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.layoutNick = null;
    target.ivNick = null;
    target.tvNick = null;
    target.tvDate = null;
    target.tvText = null;
    target.ivLike = null;
    target.ivComment = null;
    target.tvLikeCount = null;
    target.tvCommentCount = null;
    target.layoutMore = null;
    target.tvHitCount = null;
  }
}
