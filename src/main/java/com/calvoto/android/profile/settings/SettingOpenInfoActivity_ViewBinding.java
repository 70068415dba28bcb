/*
 * Copies the three switches, the toolbar and the title string from the activity's layout into its
 * bound fields, and clears the views on unbind. The one-argument constructor searches the window's
 * decor view, so setContentView has to have run first.
 */
package com.calvoto.android.profile.settings;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;

public class SettingOpenInfoActivity_ViewBinding implements Unbinder {
  private SettingOpenInfoActivity target;

  @UiThread
  public SettingOpenInfoActivity_ViewBinding(SettingOpenInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingOpenInfoActivity_ViewBinding(SettingOpenInfoActivity target, View source) {
    this.target = target;

    // Throws if an id is missing or the view is not of the requested type; the quoted text names
    // the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mSwRanking = Utils.findRequiredViewAsType(source, R.id.sw_ranking, "field 'mSwRanking'", SwitchCompat.class);
    target.mSwNick = Utils.findRequiredViewAsType(source, R.id.sw_nick, "field 'mSwNick'", SwitchCompat.class);
    target.mSwMySkill = Utils.findRequiredViewAsType(source, R.id.sw_my_skill, "field 'mSwMySkill'", SwitchCompat.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mTitle = res.getString(R.string.title_setting_openinfo);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingOpenInfoActivity target = this.target;
    // A second unbind throws, because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // View references are released; mTitle, a plain string, is kept.
    target.mToolbar = null;
    target.mSwRanking = null;
    target.mSwNick = null;
    target.mSwMySkill = null;
  }
}
