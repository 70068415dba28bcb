/*
 * Binds and clears the six child views ScoreCardCommonHeaderView fills: the image, score text,
 * video play area, location, shop and date.
 */
package com.calvoto.android.feed.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;

public class ScoreCardCommonHeaderView_ViewBinding implements Unbinder {
  private ScoreCardCommonHeaderView target;

  @UiThread
  public ScoreCardCommonHeaderView_ViewBinding(ScoreCardCommonHeaderView target) {
    // Uses the header view itself as the search root; initViews instead passes its inflated
    // layout.
    this(target, target);
  }

  @UiThread
  public ScoreCardCommonHeaderView_ViewBinding(ScoreCardCommonHeaderView target, View source) {
    this.target = target;

    // Every lookup is required and typed; a missing id or a view of a different class throws with
    // the field name in the message.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", GImageView.class);
    target.tvHitCount = Utils.findRequiredViewAsType(source, R.id.tv_hitcount, "field 'tvHitCount'", TextView.class);
    target.layoutPlayNasmo = Utils.findRequiredViewAsType(source, R.id.layout_play_nasmo, "field 'layoutPlayNasmo'", RelativeLayout.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvShop = Utils.findRequiredViewAsType(source, R.id.tv_shop, "field 'tvShop'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreCardCommonHeaderView target = this.target;
    // Guards against a second unbind, since target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the references to the inflated views.
    target.ivImage = null;
    target.tvHitCount = null;
    target.layoutPlayNasmo = null;
    target.tvLocation = null;
    target.tvShop = null;
    target.tvDate = null;
  }
}
