/*
 * Finds five child views of an item view by resource id, casts each to its expected widget type
 * and stores it in the matching field of a FeedNasmoResultViewHolder. unbind later sets those same
 * five fields back to null. The constructor is marked for the UI thread, and each instance can be
 * unbound only once.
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

public class FeedNasmoResultViewHolder_ViewBinding implements Unbinder {
  private FeedNasmoResultViewHolder target;

  @UiThread
  public FeedNasmoResultViewHolder_ViewBinding(FeedNasmoResultViewHolder target, View source) {
    this.target = target;

    target.layoutNick = Utils.findRequiredViewAsType(source, R.id.layout_nick, "field 'layoutNick'", RelativeLayout.class);
    target.contents = Utils.findRequiredViewAsType(source, R.id.layout_contents, "field 'contents'", LinearLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'image'", GImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'ivPlay'", ImageView.class);
    target.tvHitCount = Utils.findRequiredViewAsType(source, R.id.tv_hitcount, "field 'tvHitCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedNasmoResultViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutNick = null;
    target.contents = null;
    target.image = null;
    target.ivPlay = null;
    target.tvHitCount = null;
  }
}
