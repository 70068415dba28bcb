/*
 * Wires a FeedWriteImageTempAdapter.CustomViewHolder to its row. The constructor looks up four
 * views by id in the source view and stores them in the holder's fields, and unbind clears them. A
 * missing view, or one of the wrong type, makes findRequiredViewAsType throw with the quoted field
 * name in its message.
 */
package com.calvoto.android.feed.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import androidx.annotation.UiThread;

import com.calvoto.android.R;

public class FeedWriteImageTempAdapter$CustomViewHolder_ViewBinding implements Unbinder {
  private FeedWriteImageTempAdapter.CustomViewHolder target;

  @UiThread
  public FeedWriteImageTempAdapter$CustomViewHolder_ViewBinding(FeedWriteImageTempAdapter.CustomViewHolder target,
      View source) {
    this.target = target;

    target.layoutItem = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layout_item, "field 'layoutItem'", RelativeLayout.class);
    target.layoutAddImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layout_add_image, "field 'layoutAddImage'", RelativeLayout.class);
    target.ivImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.ivDelete = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
  }

  @Override
  @androidx.annotation.CallSuper
  public void unbind() {
    FeedWriteImageTempAdapter.CustomViewHolder target = this.target;
    // Unbinding works only once; a second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutItem = null;
    target.layoutAddImage = null;
    target.ivImage = null;
    target.ivDelete = null;
  }
}
