/*
 * Butter Knife binding for ChatWriteActivity. The constructor looks up ten views by id under a
 * root view and writes each into the activity's matching field, and unbind clears those fields
 * again. Binding must happen after the layout is set, and unbind may run only once.
 */
package com.calvoto.android.main.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;
import com.calvoto.android.common.view.CircleAnimIndicator;
import com.calvoto.android.common.view.GImageView;

public class ChatWriteActivity_ViewBinding implements Unbinder {
  private ChatWriteActivity target;

  @UiThread
  public ChatWriteActivity_ViewBinding(ChatWriteActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatWriteActivity_ViewBinding(ChatWriteActivity target, View source) {
    this.target = target;

    // Each lookup raises an error naming the quoted field if the id is missing from the layout or
    // the view has another type, so layout ids and field types must stay in step.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mIvSticker = Utils.findRequiredViewAsType(source, R.id.iv_sticker, "field 'mIvSticker'", ImageView.class);
    target.mLayoutStickerView = Utils.findRequiredViewAsType(source, R.id.layout_sticker_view, "field 'mLayoutStickerView'", RelativeLayout.class);
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", GImageView.class);
    target.mLayoutStickerKeyboard = Utils.findRequiredViewAsType(source, R.id.layout_sticker_keyboard, "field 'mLayoutStickerKeyboard'", RelativeLayout.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CircleAnimIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mIvStickerImage = Utils.findRequiredViewAsType(source, R.id.iv_sticker_image, "field 'mIvStickerImage'", ImageView.class);
    target.mEtText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEtText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatWriteActivity target = this.target;
    // A second unbind throws here because the first one cleared target before resetting the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views; code that uses them after
    // unbind sees null.
    target.mToolbar = null;
    target.mIvSticker = null;
    target.mLayoutStickerView = null;
    target.mIvClose = null;
    target.mIvImage = null;
    target.mLayoutStickerKeyboard = null;
    target.mIndicator = null;
    target.mViewPager = null;
    target.mIvStickerImage = null;
    target.mEtText = null;
  }
}
