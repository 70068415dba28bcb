/*
 * Connects FeedShowLikeMemberViewHolder to its layout. The constructor looks up each of the
 * holder's seventeen view fields in source by resource id and assigns them, and unbind sets them
 * all back to null. Utils.findRequiredViewAsType throws an exception naming the field when a view
 * is absent or of another type, so a layout mismatch shows up at construction. The binding keeps a
 * reference to the holder until unbind, which can succeed only once.
 */
package com.calvoto.android.feed.view.show;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;

public class FeedShowLikeMemberViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings were already released.
   */
  private FeedShowLikeMemberViewHolder target;

  /**
   * Each lookup is independent of the others, so the order of the assignments below does not
   * matter.
   */
  @UiThread
  public FeedShowLikeMemberViewHolder_ViewBinding(FeedShowLikeMemberViewHolder target,
      View source) {
    this.target = target;

    // The quoted text is the description used in the error message when the id is missing or the
    // view is not a LinearLayout.
    target.layoutImage = Utils.findRequiredViewAsType(source, R.id.layout_image, "field 'layoutImage'", LinearLayout.class);
    target.nick1 = Utils.findRequiredViewAsType(source, R.id.nick1, "field 'nick1'", ImageView.class);
    target.nick2 = Utils.findRequiredViewAsType(source, R.id.nick2, "field 'nick2'", ImageView.class);
    target.nick3 = Utils.findRequiredViewAsType(source, R.id.nick3, "field 'nick3'", ImageView.class);
    target.nick4 = Utils.findRequiredViewAsType(source, R.id.nick4, "field 'nick4'", ImageView.class);
    target.nick5 = Utils.findRequiredViewAsType(source, R.id.nick5, "field 'nick5'", ImageView.class);
    target.nick6 = Utils.findRequiredViewAsType(source, R.id.nick6, "field 'nick6'", ImageView.class);
    target.nick7 = Utils.findRequiredViewAsType(source, R.id.nick7, "field 'nick7'", ImageView.class);
    target.nickMore = Utils.findRequiredViewAsType(source, R.id.nick_more, "field 'nickMore'", ImageView.class);
    target.layout1 = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'layout1'", RelativeLayout.class);
    target.layout2 = Utils.findRequiredViewAsType(source, R.id.layout2, "field 'layout2'", RelativeLayout.class);
    target.layout3 = Utils.findRequiredViewAsType(source, R.id.layout3, "field 'layout3'", RelativeLayout.class);
    target.layout4 = Utils.findRequiredViewAsType(source, R.id.layout4, "field 'layout4'", RelativeLayout.class);
    target.layout5 = Utils.findRequiredViewAsType(source, R.id.layout5, "field 'layout5'", RelativeLayout.class);
    target.layout6 = Utils.findRequiredViewAsType(source, R.id.layout6, "field 'layout6'", RelativeLayout.class);
    target.layout7 = Utils.findRequiredViewAsType(source, R.id.layout7, "field 'layout7'", RelativeLayout.class);
    target.layoutLikeMore = Utils.findRequiredViewAsType(source, R.id.layout_like_more, "field 'layoutLikeMore'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedShowLikeMemberViewHolder target = this.target;
    // A second call throws, so each binding may be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // holder or its views.
    this.target = null;

    target.layoutImage = null;
    target.nick1 = null;
    target.nick2 = null;
    target.nick3 = null;
    target.nick4 = null;
    target.nick5 = null;
    target.nick6 = null;
    target.nick7 = null;
    target.nickMore = null;
    target.layout1 = null;
    target.layout2 = null;
    target.layout3 = null;
    target.layout4 = null;
    target.layout5 = null;
    target.layout6 = null;
    target.layout7 = null;
    target.layoutLikeMore = null;
  }
}
