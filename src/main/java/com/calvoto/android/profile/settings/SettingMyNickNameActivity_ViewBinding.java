/*
 * Connects SettingMyNickNameActivity's annotated fields to views found under a root view and fills
 * its title string from resources, then nulls those view fields again on unbind. The constructor
 * must run after the activity's layout is set, because every lookup is required and ButterKnife's
 * Utils throws when an id is missing or the view has the wrong type; the quoted field description
 * goes into that error message.
 */
package com.calvoto.android.profile.settings;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;

public class SettingMyNickNameActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as proof that the bindings
   * were already cleared.
   */
  private SettingMyNickNameActivity target;

  @UiThread
  public SettingMyNickNameActivity_ViewBinding(SettingMyNickNameActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run or
    // every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingMyNickNameActivity_ViewBinding(SettingMyNickNameActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.activity_setting_my_nick_top_layout, "field 'mTopLayout'", FrameLayout.class);
    target.mTopLayoutTextImg = Utils.findRequiredViewAsType(source, R.id.activity_setting_my_nick_top_layout_text_img, "field 'mTopLayoutTextImg'", ImageView.class);
    target.mGmemberLogo = Utils.findRequiredViewAsType(source, R.id.activity_setting_my_nick_g_memever, "field 'mGmemberLogo'", ImageView.class);
    target.mInputDesc = Utils.findRequiredViewAsType(source, R.id.activity_setting_my_nick_edit_nickname_input_desc, "field 'mInputDesc'", TextView.class);
    target.mEtNickName = Utils.findRequiredViewAsType(source, R.id.edit_nickname, "field 'mEtNickName'", EditText.class);
    target.mBtnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'mBtnClear'", Button.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The title is a plain string, so unbind leaves it in place and clears only the view
    // references.
    target.mTitle = res.getString(R.string.title_setting_my_nick_setting);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingMyNickNameActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields are touched, so a second unbind hits the null check above and
    // throws instead of working on the activity again.
    this.target = null;

    target.mToolbar = null;
    target.mTopLayout = null;
    target.mTopLayoutTextImg = null;
    target.mGmemberLogo = null;
    target.mInputDesc = null;
    target.mEtNickName = null;
    target.mBtnClear = null;
  }
}
