/*
 * ButterKnife binding for ChatListNotiFragment: the constructor finds the exception layout and the
 * RecyclerView by id and stores them in the fragment's fields, and unbind nulls both.
 */
package com.calvoto.android.main.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;

public class ChatListNotiFragment_ViewBinding implements Unbinder {
  private ChatListNotiFragment target;

  @UiThread
  public ChatListNotiFragment_ViewBinding(ChatListNotiFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is absent or has another view type.
    target.mLayoutException = Utils.findRequiredViewAsType(source, R.id.layout_exception, "field 'mLayoutException'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatListNotiFragment target = this.target;
    // Unbinding twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutException = null;
    target.mRecyclerView = null;
  }
}
