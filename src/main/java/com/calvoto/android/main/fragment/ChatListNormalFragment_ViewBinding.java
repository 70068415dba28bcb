/*
 * ButterKnife binding for ChatListNormalFragment, created when the fragment calls
 * ButterKnife.bind(this, v) in onCreateView. The constructor finds six views in the inflated
 * layout by id and stores each in the fragment's matching package-private field. unbind sets those
 * fields back to null.
 */
package com.calvoto.android.main.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;

public class ChatListNormalFragment_ViewBinding implements Unbinder {
  private ChatListNormalFragment target;

  @UiThread
  public ChatListNormalFragment_ViewBinding(ChatListNormalFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is missing from the
    // layout or the view has another type, so a layout mismatch shows up at bind time.
    target.mLayoutException = Utils.findRequiredViewAsType(source, R.id.layout_exception, "field 'mLayoutException'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'mLayoutTop'", RelativeLayout.class);
    target.mLayoutDeleteAll = Utils.findRequiredViewAsType(source, R.id.layout_delete_all, "field 'mLayoutDeleteAll'", LinearLayout.class);
    target.mLayoutReadAll = Utils.findRequiredViewAsType(source, R.id.layout_read_all, "field 'mLayoutReadAll'", LinearLayout.class);
    target.mSendMessage = Utils.findRequiredViewAsType(source, R.id.notification_launch_send_message, "field 'mSendMessage'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatListNormalFragment target = this.target;
    // A second unbind throws; the target reference is dropped before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutException = null;
    target.mRecyclerView = null;
    target.mLayoutTop = null;
    target.mLayoutDeleteAll = null;
    target.mLayoutReadAll = null;
    target.mSendMessage = null;
  }
}
