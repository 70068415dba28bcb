/*
 * Connects SettingPushActivity's annotated fields to its layout. The constructor looks up the
 * toolbar and the twelve switches by id, casting each one to its declared type, and reads the
 * screen title string. unbind clears those view references again. The one-argument constructor
 * searches the activity window's decor view, so it only finds the views after setContentView has
 * run.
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

public class SettingPushActivity_ViewBinding implements Unbinder {
  private SettingPushActivity target;

  @UiThread
  public SettingPushActivity_ViewBinding(SettingPushActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingPushActivity_ViewBinding(SettingPushActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is of a different class. The
    // quoted field description is used in that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mSwLike = Utils.findRequiredViewAsType(source, R.id.sw_like, "field 'mSwLike'", SwitchCompat.class);
    target.mSwComment = Utils.findRequiredViewAsType(source, R.id.sw_comment, "field 'mSwComment'", SwitchCompat.class);
    target.mSwChat = Utils.findRequiredViewAsType(source, R.id.sw_chat, "field 'mSwChat'", SwitchCompat.class);
    target.mSwFriend = Utils.findRequiredViewAsType(source, R.id.sw_friend, "field 'mSwFriend'", SwitchCompat.class);
    target.mSwGift = Utils.findRequiredViewAsType(source, R.id.sw_gift, "field 'mSwGift'", SwitchCompat.class);
    target.mSwBenefit = Utils.findRequiredViewAsType(source, R.id.sw_benefit, "field 'mSwBenefit'", SwitchCompat.class);
    target.mSwClub = Utils.findRequiredViewAsType(source, R.id.sw_club, "field 'mSwClub'", SwitchCompat.class);
    target.mSwGmember = Utils.findRequiredViewAsType(source, R.id.sw_g_member, "field 'mSwGmember'", SwitchCompat.class);
    target.mSwRoundReport = Utils.findRequiredViewAsType(source, R.id.sw_round_report, "field 'mSwRoundReport'", SwitchCompat.class);
    target.mSwBattlezon = Utils.findRequiredViewAsType(source, R.id.sw_battlezon, "field 'mSwBattlezon'", SwitchCompat.class);
    target.mSwSmartBroadCasting = Utils.findRequiredViewAsType(source, R.id.sw_smart_broadcasting, "field 'mSwSmartBroadCasting'", SwitchCompat.class);
    target.mSwReservation = Utils.findRequiredViewAsType(source, R.id.sw_reservation, "field 'mSwReservation'", SwitchCompat.class);

    // The title is copied as a plain string. unbind does not clear it, so mTitle survives
    // unbinding.
    Resources res = source.getContext().getResources();
    target.mTitle = res.getString(R.string.title_setting_push);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingPushActivity target = this.target;
    // Nulling target on the first call makes any second unbind throw here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSwLike = null;
    target.mSwComment = null;
    target.mSwChat = null;
    target.mSwFriend = null;
    target.mSwGift = null;
    target.mSwBenefit = null;
    target.mSwClub = null;
    target.mSwGmember = null;
    target.mSwRoundReport = null;
    target.mSwBattlezon = null;
    target.mSwSmartBroadCasting = null;
    target.mSwReservation = null;
  }
}
