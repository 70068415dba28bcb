/*
 * Fills FeedShowWebFeedViewHolder's layout, image and description fields from the inflated row on
 * the UI thread, and nulls the same three fields in unbind. A second unbind throws.
 */
package com.calvoto.android.feed.view.show;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;

public class FeedShowWebFeedViewHolder_ViewBinding implements Unbinder {
  private FeedShowWebFeedViewHolder target;

  @UiThread
  public FeedShowWebFeedViewHolder_ViewBinding(FeedShowWebFeedViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is missing or of
    // another class, so construction fails before the holder's constructor uses iv_linkImage.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.iv_linkImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_linkImage'", GImageView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedShowWebFeedViewHolder target = this.target;
    // this.target is cleared before the fields, so a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.iv_linkImage = null;
    target.tv_desc = null;
  }
}
