/*
 * Looks up each view of a FeedCommonViewHolder row by id and stores it in the matching field, then
 * clears all those fields on unbind. Lookups go through findRequiredViewAsType, which throws an
 * exception naming the field when a view is missing or of the wrong type, instead of leaving the
 * field null. Each instance can be unbound only once.
 */
package com.calvoto.android.feed.view.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;

public class FeedCommonViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind sets it to null, which marks the bindings as cleared.
   */
  private FeedCommonViewHolder target;

  @UiThread
  public FeedCommonViewHolder_ViewBinding(FeedCommonViewHolder target, View source) {
    this.target = target;

    // Each description string names the field and appears in the error message if its lookup
    // fails.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.layoutNick = Utils.findRequiredViewAsType(source, R.id.layout_nick, "field 'layoutNick'", RelativeLayout.class);
    target.ivNick = Utils.findRequiredViewAsType(source, R.id.iv_nick, "field 'ivNick'", ImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNick'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
    target.ivComment = Utils.findRequiredViewAsType(source, R.id.iv_reply, "field 'ivComment'", ImageView.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_reply_count, "field 'tvCommentCount'", TextView.class);
    target.layoutMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'layoutMore'", RelativeLayout.class);
    target.tvHitCount = Utils.findRequiredViewAsType(source, R.id.tv_hitcount, "field 'tvHitCount'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    FeedCommonViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are reset, so the object counts as unbound from
    // this point.
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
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
