/*
 * ButterKnife binder for ClubInviteView. The constructor looks up five child views by id under the
 * source view and assigns them to the target's fields, and unbind sets them back to null.
 * findRequiredViewAsType throws if an id is absent or has the wrong view type, so the layout must
 * contain all five.
 */
package com.calvoto.android.club.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.common.view.HexagonMaskView;

public class ClubInviteView_ViewBinding implements Unbinder {
  private ClubInviteView target;

  @UiThread
  public ClubInviteView_ViewBinding(ClubInviteView target) {
    // The view itself serves as the root for the id lookups.
    this(target, target);
  }

  @UiThread
  public ClubInviteView_ViewBinding(ClubInviteView target, View source) {
    this.target = target;

    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_club_top, "field 'tvTop'", TextView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_club_bg, "field 'ivBg'", GImageView.class);
    target.ivEmblem = Utils.findRequiredViewAsType(source, R.id.iv_emblem, "field 'ivEmblem'", HexagonMaskView.class);
    target.tvClubName = Utils.findRequiredViewAsType(source, R.id.tv_club_name, "field 'tvClubName'", TextView.class);
    target.layoutBtn = Utils.findRequiredViewAsType(source, R.id.layout_btn, "field 'layoutBtn'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubInviteView target = this.target;
    // Because target is cleared on the first unbind, a second call fails fast here instead of
    // nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTop = null;
    target.ivBg = null;
    target.ivEmblem = null;
    target.tvClubName = null;
    target.layoutBtn = null;
  }
}
