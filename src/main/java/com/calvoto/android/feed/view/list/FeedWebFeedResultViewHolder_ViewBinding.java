/*
 * Fills and clears the six view fields that FeedWebFeedResultViewHolder declares with @BindView.
 * The constructor, reached through ButterKnife.bind on the UI thread, looks up each view by id and
 * type in the row. unbind then nulls the same fields and may run only once. The base class's own
 * fields are not touched.
 */
package com.calvoto.android.feed.view.list;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;

public class FeedWebFeedResultViewHolder_ViewBinding implements Unbinder {
  private FeedWebFeedResultViewHolder target;

  @UiThread
  public FeedWebFeedResultViewHolder_ViewBinding(FeedWebFeedResultViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the error names
    // the field.
    target.layoutNick = Utils.findRequiredViewAsType(source, R.id.layout_nick, "field 'layoutNick'", RelativeLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'image'", GImageView.class);
    target.contents = Utils.findRequiredViewAsType(source, R.id.layout_contents, "field 'contents'", LinearLayout.class);
    target.tvHitCount = Utils.findRequiredViewAsType(source, R.id.tv_hitcount, "field 'tvHitCount'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.layout_clickArea = Utils.findRequiredViewAsType(source, R.id.layout_tv_text_sidedummy, "field 'layout_clickArea'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedWebFeedResultViewHolder target = this.target;
    // A second unbind call fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutNick = null;
    target.image = null;
    target.contents = null;
    target.tvHitCount = null;
    target.tvDesc = null;
    target.layout_clickArea = null;
  }
}
