/*
 * Copies views from the activity's layout and its title string into the activity's bound fields,
 * and clears the view references again on unbind. The one-argument constructor uses the window's
 * decor view as the root, so it only works after setContentView has run.
 */
package com.calvoto.android.profile.settings;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;

public class SettingNasmoPlayerActivity_ViewBinding implements Unbinder {
  private SettingNasmoPlayerActivity target;

  @UiThread
  public SettingNasmoPlayerActivity_ViewBinding(SettingNasmoPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingNasmoPlayerActivity_ViewBinding(SettingNasmoPlayerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mLayoutAlways = Utils.findRequiredViewAsType(source, R.id.layout_always, "field 'mLayoutAlways'", LinearLayout.class);
    target.mLayoutWifi = Utils.findRequiredViewAsType(source, R.id.layout_wifi, "field 'mLayoutWifi'", LinearLayout.class);
    target.mIvAlways = Utils.findRequiredViewAsType(source, R.id.iv_always, "field 'mIvAlways'", ImageView.class);
    target.mIvWifi = Utils.findRequiredViewAsType(source, R.id.iv_wifi, "field 'mIvWifi'", ImageView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // The title is read from the resources of the source view's context.
    target.mTtitle = res.getString(R.string.title_setting_nasmo);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingNasmoPlayerActivity target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the title string field is left as it is.
    target.mToolbar = null;
    target.mLayoutAlways = null;
    target.mLayoutWifi = null;
    target.mIvAlways = null;
    target.mIvWifi = null;
  }
}
