/*
 * ButterKnife binding for ChatListSpecialFragment, created by ButterKnife.bind in its
 * onCreateView. The constructor finds five views by id and stores them in the fragment's
 * package-private fields, and unbind nulls them again.
 */
package com.calvoto.android.main.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;

public class ChatListSpecialFragment_ViewBinding implements Unbinder {
  private ChatListSpecialFragment target;

  @UiThread
  public ChatListSpecialFragment_ViewBinding(ChatListSpecialFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when an id is missing or the view
    // has another type, so layout mismatches fail at bind time.
    target.mLayoutException = Utils.findRequiredViewAsType(source, R.id.layout_exception, "field 'mLayoutException'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'mLayoutTop'", RelativeLayout.class);
    target.mLayoutDeleteAll = Utils.findRequiredViewAsType(source, R.id.layout_delete_all, "field 'mLayoutDeleteAll'", LinearLayout.class);
    target.mLayoutReadAll = Utils.findRequiredViewAsType(source, R.id.layout_read_all, "field 'mLayoutReadAll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatListSpecialFragment target = this.target;
    // A second unbind throws; the target reference is dropped before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutException = null;
    target.mRecyclerView = null;
    target.mLayoutTop = null;
    target.mLayoutDeleteAll = null;
    target.mLayoutReadAll = null;
  }
}
