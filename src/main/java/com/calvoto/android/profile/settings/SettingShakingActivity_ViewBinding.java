/*
 * Binds SettingShakingActivity's toolbar, shake switch and title. The constructor finds both views
 * by id in the given root, which is the window's decor view by default, and reads the title
 * string. unbind nulls the two views and clears target, so a second unbind throws
 * IllegalStateException.
 */
package com.calvoto.android.profile.settings;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;

public class SettingShakingActivity_ViewBinding implements Unbinder {
  private SettingShakingActivity target;

  @UiThread
  public SettingShakingActivity_ViewBinding(SettingShakingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingShakingActivity_ViewBinding(SettingShakingActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    // Throws if the layout lacks setting_shaking_sw or if that view is not a SwitchCompat.
    target.mShakingSW = Utils.findRequiredViewAsType(source, R.id.setting_shaking_sw, "field 'mShakingSW'", SwitchCompat.class);

    Resources res = source.getContext().getResources();
    target.mTitle = res.getString(R.string.title_setting_shaking);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingShakingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mShakingSW = null;
  }
}
