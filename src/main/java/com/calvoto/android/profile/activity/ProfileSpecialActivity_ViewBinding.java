/*
 * Binder for ProfileSpecialActivity that wires thirteen view fields in the constructor. unbind,
 * allowed once, nulls them in the same order. The activity may use these fields only between those
 * two calls.
 */
package com.calvoto.android.profile.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;

/**
 * Butter Knife binder of {@link ProfileSpecialActivity}: the constructor assigns the fields its
 * {@code @BindView} annotations name, unbind() clears them again.
 */
public class ProfileSpecialActivity_ViewBinding implements Unbinder {
  private ProfileSpecialActivity target;

  @UiThread
  public ProfileSpecialActivity_ViewBinding(ProfileSpecialActivity target) {
    // Without an explicit root the decor view is searched, so the activity's layout must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileSpecialActivity_ViewBinding(ProfileSpecialActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or the view cannot be cast to
    // the type asked for.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    target.mIvNick = Utils.findRequiredViewAsType(source, R.id.iv_nick, "field 'mIvNick'", ImageView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mTvFriendCount = Utils.findRequiredViewAsType(source, R.id.tv_friend_count, "field 'mTvFriendCount'", TextView.class);
    target.mLayoutPhone = Utils.findRequiredViewAsType(source, R.id.layout_phone, "field 'mLayoutPhone'", LinearLayout.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mLayoutHompage = Utils.findRequiredViewAsType(source, R.id.layout_homepage, "field 'mLayoutHompage'", LinearLayout.class);
    target.mTvHomepageUrl = Utils.findRequiredViewAsType(source, R.id.tv_hompage_url, "field 'mTvHomepageUrl'", TextView.class);
    target.mLayoutIntro = Utils.findRequiredViewAsType(source, R.id.layout_intro, "field 'mLayoutIntro'", LinearLayout.class);
    target.mTvIntroMessage = Utils.findRequiredViewAsType(source, R.id.tv_intro_message, "field 'mTvIntroMessage'", TextView.class);
    // Both friend buttons are bound as LinearLayout, so their layout views must be LinearLayouts
    // or binding fails.
    target.mLayoutFriendPlus = Utils.findRequiredViewAsType(source, R.id.btn_friend_plus, "field 'mLayoutFriendPlus'", LinearLayout.class);
    target.mLayoutFriendAlready = Utils.findRequiredViewAsType(source, R.id.btn_friend_already, "field 'mLayoutFriendAlready'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileSpecialActivity target = this.target;
    // Clearing target first makes any later unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mIvBg = null;
    target.mIvNick = null;
    target.mTvStatus = null;
    target.mTvFriendCount = null;
    target.mLayoutPhone = null;
    target.mTvPhone = null;
    target.mLayoutHompage = null;
    target.mTvHomepageUrl = null;
    target.mLayoutIntro = null;
    target.mTvIntroMessage = null;
    target.mLayoutFriendPlus = null;
    target.mLayoutFriendAlready = null;
  }
}
