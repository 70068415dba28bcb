/*
 * Connects the @BindView fields of FeedImageResultViewHolder to the views in a row.
 * ButterKnife.bind in the holder's constructor locates this class, the constructor here fills the
 * fields, and unbind clears them again. Only fields declared in FeedImageResultViewHolder itself
 * are set here; the views it uses from its base class are not.
 */
package com.calvoto.android.feed.view.list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;

public class FeedImageResultViewHolder_ViewBinding implements Unbinder {
  private FeedImageResultViewHolder target;

  @UiThread
  public FeedImageResultViewHolder_ViewBinding(FeedImageResultViewHolder target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given type. A missing view or a wrong
    // type throws at construction, with the quoted field name in the message, so the layout and
    // the annotations must match.
    target.layoutNick = Utils.findRequiredViewAsType(source, R.id.layout_nick, "field 'layoutNick'", RelativeLayout.class);
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image1'", GImageView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'image2'", GImageView.class);
    target.image3 = Utils.findRequiredViewAsType(source, R.id.image3, "field 'image3'", GImageView.class);
    target.image4 = Utils.findRequiredViewAsType(source, R.id.image4, "field 'image4'", GImageView.class);
    target.image5 = Utils.findRequiredViewAsType(source, R.id.image5, "field 'image5'", GImageView.class);
    target.imageRightBottom = Utils.findRequiredViewAsType(source, R.id.imageRightBottom, "field 'imageRightBottom'", GImageView.class);
    target.contents = Utils.findRequiredViewAsType(source, R.id.layout_contents, "field 'contents'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
    target.rightLayout = Utils.findRequiredViewAsType(source, R.id.rightLayout, "field 'rightLayout'", LinearLayout.class);
    target.tvHitCount = Utils.findRequiredViewAsType(source, R.id.tv_hitcount, "field 'tvHitCount'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    FeedImageResultViewHolder target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference to the holder is dropped before its fields are reset, so afterwards this
    // binding no longer keeps the holder or its views reachable.
    this.target = null;

    target.layoutNick = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.image4 = null;
    target.image5 = null;
    target.imageRightBottom = null;
    target.contents = null;
    target.bottomLayout = null;
    target.rightLayout = null;
    target.tvHitCount = null;
  }
}
