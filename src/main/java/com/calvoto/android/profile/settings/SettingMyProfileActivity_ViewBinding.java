/*
 * Wires SettingMyProfileActivity to its layout: it looks up each annotated view under a root view,
 * stores it in the activity's fields, attaches click listeners that forward to the activity's
 * onClick, and reads the title string. Each view that receives a listener is also kept in a field
 * of this binding, so unbind can detach those listeners after nulling the activity's view fields.
 * layout_edit_photo is both a bound field and a click source, while the other clickable layouts
 * are found only to receive listeners. Construction and unbind belong on the UI thread, and unbind
 * may run only once.
 */
package com.calvoto.android.profile.settings;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;
import com.calvoto.android.common.view.CircleImageView;

public class SettingMyProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private SettingMyProfileActivity target;

  /**
   * These five views are held only so unbind can remove their listeners; the activity's own field
   * for the edit-photo layout is cleared separately.
   */
  private View editPhotoView;

  private View nickNameView;

  private View messageView;

  private View userIdView;

  private View logoutView;

  @UiThread
  public SettingMyProfileActivity_ViewBinding(SettingMyProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingMyProfileActivity_ViewBinding(final SettingMyProfileActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mIvNickImage = Utils.findRequiredViewAsType(source, R.id.iv_user_nickimage, "field 'mIvNickImage'", CircleImageView.class);
    // Looked up once as a plain View, so the same reference serves both the typed field cast below
    // and the click listener.
    view = Utils.findRequiredView(source, R.id.layout_edit_photo, "field 'mLayoutEditPhoto' and method 'onClick'");
    target.mLayoutEditPhoto = Utils.castView(view, R.id.layout_edit_photo, "field 'mLayoutEditPhoto'", RelativeLayout.class);
    editPhotoView = view;
    // ButterKnife's DebouncingOnClickListener drops a repeat click that arrives before it
    // re-enables itself, then calls doClick, which forwards to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvUserNickName = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'mTvUserNickName'", TextView.class);
    target.mTvUserMessage = Utils.findRequiredViewAsType(source, R.id.tv_user_message, "field 'mTvUserMessage'", TextView.class);
    target.mTvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'mTvUserId'", TextView.class);
    target.mTvUserMessageHint = Utils.findRequiredViewAsType(source, R.id.tv_user_message_hint, "field 'mTvUserMessageHint'", TextView.class);
    target.mPbUserNickImage = Utils.findRequiredViewAsType(source, R.id.pb_user_nickimage, "field 'mPbUserNickImage'", ProgressBar.class);
    target.mGmemberLogo = Utils.findRequiredViewAsType(source, R.id.img_g_member_logo, "field 'mGmemberLogo'", ImageView.class);
    // Found only for its click; the activity has no field for this view, so the error description
    // names the method alone.
    view = Utils.findRequiredView(source, R.id.layout_user_nickname, "method 'onClick'");
    nickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_user_message, "method 'onClick'");
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_user_id, "method 'onClick'");
    userIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_logout, "method 'onClick'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // The title comes from the root view's resources, so the string matches that view's context
    // and configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mTitle = res.getString(R.string.title_setting_my_info);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingMyProfileActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mToolbar = null;
    target.mIvNickImage = null;
    target.mLayoutEditPhoto = null;
    target.mTvUserNickName = null;
    target.mTvUserMessage = null;
    target.mTvUserId = null;
    target.mTvUserMessageHint = null;
    target.mPbUserNickImage = null;
    target.mGmemberLogo = null;

    // Listeners are removed so these views no longer hold the anonymous listeners, which reference
    // the activity through the captured target.
    editPhotoView.setOnClickListener(null);
    editPhotoView = null;
    nickNameView.setOnClickListener(null);
    nickNameView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    userIdView.setOnClickListener(null);
    userIdView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
