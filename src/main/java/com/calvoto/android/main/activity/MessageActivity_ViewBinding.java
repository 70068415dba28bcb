/*
 * Butter Knife binding for MessageActivity. The constructor finds 22 views by id under a root view
 * and assigns them to the activity's fields, and unbind sets the same fields back to null, once
 * only. Lookups go through findRequiredViewAsType, so every id must exist in the layout with a
 * view of the declared type, including the custom ClubInviteView and CircleImageView.
 */
package com.calvoto.android.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;
import com.calvoto.android.club.view.ClubInviteView;
import com.calvoto.android.common.view.CircleImageView;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    // The root is the window's decor view, so MessageActivity must have set its content view
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    // Each lookup raises an error naming the quoted field if the id is absent or the view is of
    // another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mLayoutGift = Utils.findRequiredViewAsType(source, R.id.layout_gift, "field 'mLayoutGift'", LinearLayout.class);
    target.mLayoutGiftOpen = Utils.findRequiredViewAsType(source, R.id.layout_gift_open, "field 'mLayoutGiftOpen'", RelativeLayout.class);
    target.mLayoutClub = Utils.findRequiredViewAsType(source, R.id.layout_club, "field 'mLayoutClub'", ClubInviteView.class);
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'mLayoutBottom'", LinearLayout.class);
    target.mLayoutImageSpecial = Utils.findRequiredViewAsType(source, R.id.layout_image_special, "field 'mLayoutImageSpecial'", RelativeLayout.class);
    target.mIvImageSpeical = Utils.findRequiredViewAsType(source, R.id.iv_image_speical, "field 'mIvImageSpeical'", ImageView.class);
    // Several ids do not follow their field names: mIvImageNormal takes image_normal, mLayoutEmpty
    // takes layout_no_gift_no_image, mLayoutSpam takes layout_spam_notice and mTvNick takes
    // tv_nickname, so match by id when editing the layout.
    target.mIvImageNormal = Utils.findRequiredViewAsType(source, R.id.image_normal, "field 'mIvImageNormal'", ImageView.class);
    target.mIvStickerImage = Utils.findRequiredViewAsType(source, R.id.iv_sticker_image, "field 'mIvStickerImage'", ImageView.class);
    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'mTvText'", TextView.class);
    target.mTvIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_introduction, "field 'mTvIntroduction'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_no_gift_no_image, "field 'mLayoutEmpty'", RelativeLayout.class);
    target.mLayoutSpam = Utils.findRequiredViewAsType(source, R.id.layout_spam_notice, "field 'mLayoutSpam'", LinearLayout.class);
    target.mIvNick = Utils.findRequiredViewAsType(source, R.id.iv_nick, "field 'mIvNick'", CircleImageView.class);
    target.mTvNick = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNick'", TextView.class);
    target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mTvDescription'", TextView.class);
    // The five friend-state buttons are bound as LinearLayouts; btnCancelRequest is bound to
    // layout_friend_break.
    target.btnFriendPlus = Utils.findRequiredViewAsType(source, R.id.layout_friend_plus, "field 'btnFriendPlus'", LinearLayout.class);
    target.btnFriendAlready = Utils.findRequiredViewAsType(source, R.id.layout_friend_already, "field 'btnFriendAlready'", LinearLayout.class);
    target.btnFriendBlock = Utils.findRequiredViewAsType(source, R.id.layout_friend_block, "field 'btnFriendBlock'", LinearLayout.class);
    target.btnCancelRequest = Utils.findRequiredViewAsType(source, R.id.layout_friend_break, "field 'btnCancelRequest'", LinearLayout.class);
    target.btnFriendReceived = Utils.findRequiredViewAsType(source, R.id.layout_friend_received, "field 'btnFriendReceived'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    // Throws on a second call; target is read and cleared first, so only the first unbind reaches
    // the field resets.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to its views; code in
    // MessageActivity that runs after unbind sees null in these fields.
    target.mToolbar = null;
    target.mLayoutGift = null;
    target.mLayoutGiftOpen = null;
    target.mLayoutClub = null;
    target.mLayoutBottom = null;
    target.mLayoutImageSpecial = null;
    target.mIvImageSpeical = null;
    target.mIvImageNormal = null;
    target.mIvStickerImage = null;
    target.mTvText = null;
    target.mTvIntroduction = null;
    target.mTvDate = null;
    target.mLayoutEmpty = null;
    target.mLayoutSpam = null;
    target.mIvNick = null;
    target.mTvNick = null;
    target.mTvDescription = null;
    target.btnFriendPlus = null;
    target.btnFriendAlready = null;
    target.btnFriendBlock = null;
    target.btnCancelRequest = null;
    target.btnFriendReceived = null;
  }
}
