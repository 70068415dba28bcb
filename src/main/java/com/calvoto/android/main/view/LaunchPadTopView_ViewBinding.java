package com.calvoto.android.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;

public class LaunchPadTopView_ViewBinding implements Unbinder {
  private LaunchPadTopView target;

  @UiThread
  public LaunchPadTopView_ViewBinding(LaunchPadTopView target) {
    // With no separate source, the target view itself is the root searched for the ids.
    this(target, target);
  }

  @UiThread
  public LaunchPadTopView_ViewBinding(LaunchPadTopView target, View source) {
    this.target = target;

    // Each lookup must find a view with the id and the stated type. The quoted field name appears
    // in the error if it does not.
    target.layoutGroup = Utils.findRequiredViewAsType(source, R.id.layout_group_one, "field 'layoutGroup'", LinearLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivBadgeNew = Utils.findRequiredViewAsType(source, R.id.iv_badge_new, "field 'ivBadgeNew'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LaunchPadTopView target = this.target;
    // The target is cleared before the fields, so a second unbind throws here instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutGroup = null;
    target.ivIcon = null;
    target.tvName = null;
    target.ivBadgeNew = null;
  }
}
