/*
 * Connects the @BindView fields of FeedMovieResultViewHolder to the views in a row view. The
 * constructor looks each one up by id, and unbind sets them back to null. It covers the shared row
 * views too, because that holder declares its own fields for them, and those are the fields its
 * bind writes to.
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
import com.calvoto.android.common.view.GImageView;

public class FeedMovieResultViewHolder_ViewBinding implements Unbinder {
  private FeedMovieResultViewHolder target;

  @UiThread
  public FeedMovieResultViewHolder_ViewBinding(FeedMovieResultViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or the view has another
    // type, and it names the field in the message. For example, a layout without btn_more fails
    // here, at construction, not later in bind.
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
    target.layout_more = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'layout_more'", RelativeLayout.class);
    target.contents = Utils.findRequiredViewAsType(source, R.id.layout_contents, "field 'contents'", LinearLayout.class);
    target.tvHitCount = Utils.findRequiredViewAsType(source, R.id.tv_hitcount, "field 'tvHitCount'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'image'", GImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    FeedMovieResultViewHolder target = this.target;
    // Calling unbind twice throws rather than quietly clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops this binding's reference to the holder. The resets below then release the views the
    // holder kept.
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
    target.layout_more = null;
    target.contents = null;
    target.tvHitCount = null;
    target.image = null;
  }
}
