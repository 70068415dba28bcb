/*
 * Looks up sixteen views of FeedDetailActivity by id and assigns them to its fields, then clears
 * those fields again on unbind. Each lookup names its field in the message, so a missing or
 * mistyped view is reported by field name.
 */
package com.calvoto.android.feed.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;
import com.calvoto.android.common.view.CircleAnimIndicator;

public class FeedDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private FeedDetailActivity target;

  /**
   * Binds against the window's decor view, so it only finds views after the activity has set its
   * content view.
   */
  @UiThread
  public FeedDetailActivity_ViewBinding(FeedDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is absent from source or the view is not an instance of the given
   * class, so the layout must contain all sixteen ids with matching types.
   */
  @UiThread
  public FeedDetailActivity_ViewBinding(FeedDetailActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mLayoutStickerKeyboard =
        Utils.findRequiredViewAsType(source, R.id.layout_sticker_keyboard, "field 'mLayoutStickerKeyboard'", RelativeLayout.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CircleAnimIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mLayoutShowSticker =
        Utils.findRequiredViewAsType(source, R.id.layout_show_sticker, "field 'mLayoutShowSticker'", RelativeLayout.class);
    target.mIvStickerImage =
        Utils.findRequiredViewAsType(source, R.id.iv_sticker_image, "field 'mIvStickerImage'", ImageView.class);
    // mBtnClose is requested as a RelativeLayout, so the btn_close view must be a RelativeLayout
    // or a subclass of it.
    target.mBtnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'mBtnClose'", RelativeLayout.class);
    target.mLayoutBg = Utils.findRequiredViewAsType(source, R.id.layout_background, "field 'mLayoutBg'", LinearLayout.class);
    target.mEtText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'mEtText'", EditText.class);
    target.mIvLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'mIvLike'", ImageView.class);
    target.mIvSticker = Utils.findRequiredViewAsType(source, R.id.iv_sticker, "field 'mIvSticker'", ImageView.class);
    target.mTvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'mTvSend'", TextView.class);
    target.mLayoutSend = Utils.findRequiredViewAsType(source, R.id.layout_send, "field 'mLayoutSend'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutdim = Utils.findRequiredViewAsType(source, R.id.layout_dim, "field 'mLayoutdim'", RelativeLayout.class);
    target.mLayoutInputKeyboard =
        Utils.findRequiredViewAsType(source, R.id.layout_input_keyboard, "field 'mLayoutInputKeyboard'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field first makes a second unbind throw instead of
    // clearing an already released activity again.
    FeedDetailActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling every field stops the activity from keeping references to its views after unbinding;
    // code that reads these fields afterwards gets null.
    target.mToolbar = null;
    target.mLayoutStickerKeyboard = null;
    target.mIndicator = null;
    target.mViewPager = null;
    target.mLayoutShowSticker = null;
    target.mIvStickerImage = null;
    target.mBtnClose = null;
    target.mLayoutBg = null;
    target.mEtText = null;
    target.mIvLike = null;
    target.mIvSticker = null;
    target.mTvSend = null;
    target.mLayoutSend = null;
    target.mRecyclerView = null;
    target.mLayoutdim = null;
    target.mLayoutInputKeyboard = null;
  }
}
