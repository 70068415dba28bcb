/*
 * Binds six child views of a FeedWriteGFRoundView to its fields by resource id, and clears them
 * again. The constructor looks up each id under a source view. With one argument, the target
 * itself is the source. It fails when a view is missing or has the wrong type. unbind nulls the
 * same fields and may run only once.
 */
package com.calvoto.android.ghost.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;

public class FeedWriteGFRoundView_ViewBinding implements Unbinder {
  private FeedWriteGFRoundView target;

  @UiThread
  public FeedWriteGFRoundView_ViewBinding(FeedWriteGFRoundView target) {
    // The view is its own root, so each id is searched for among the view and its descendants.
    this(target, target);
  }

  @UiThread
  public FeedWriteGFRoundView_ViewBinding(FeedWriteGFRoundView target, View source) {
    this.target = target;

    target.contents = Utils.findRequiredViewAsType(source, R.id.layout, "field 'contents'", RelativeLayout.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", GImageView.class);
    target.tvCCName = Utils.findRequiredViewAsType(source, R.id.tv_cc_name, "field 'tvCCName'", TextView.class);
    target.tvHitCount = Utils.findRequiredViewAsType(source, R.id.tv_hitCount, "field 'tvHitCount'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.ivGuide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'ivGuide'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    FeedWriteGFRoundView target = this.target;
    // A second unbind throws rather than doing nothing. The binding's own reference is dropped
    // before the fields, so it holds no view afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contents = null;
    target.ivImage = null;
    target.tvCCName = null;
    target.tvHitCount = null;
    target.tvDate = null;
    target.ivGuide = null;
  }
}
