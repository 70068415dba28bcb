/*
 * Binds the five view fields of WindowSearchPersonFragment to views in its inflated layout and
 * clears them on unbind. The constructor looks up each id in source with
 * Utils.findRequiredViewAsType, which fails naming the quoted field when a view is missing or of
 * another type. unbind may run once per binding; a second call finds target null and throws
 * IllegalStateException.
 */
package com.calvoto.android.window.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;

public class WindowSearchPersonFragment_ViewBinding implements Unbinder {
  private WindowSearchPersonFragment target;

  @UiThread
  public WindowSearchPersonFragment_ViewBinding(WindowSearchPersonFragment target, View source) {
    this.target = target;

    target.mLayoutRecent = Utils.findRequiredViewAsType(source, R.id.layout_recent, "field 'mLayoutRecent'", LinearLayout.class);
    target.mLayoutRemoveAll = Utils.findRequiredViewAsType(source, R.id.layout_remove_all, "field 'mLayoutRemoveAll'", LinearLayout.class);
    target.mRecyclerViewPerson = Utils.findRequiredViewAsType(source, R.id.recycler_view_person, "field 'mRecyclerViewPerson'", RecyclerView.class);
    target.mRecyclerViewRecent = Utils.findRequiredViewAsType(source, R.id.recycler_view_recent, "field 'mRecyclerViewRecent'", RecyclerView.class);
    target.mLayoutException = Utils.findRequiredViewAsType(source, R.id.layout_exception, "field 'mLayoutException'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WindowSearchPersonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so any later unbind call hits the check
    // above.
    this.target = null;

    target.mLayoutRecent = null;
    target.mLayoutRemoveAll = null;
    target.mRecyclerViewPerson = null;
    target.mRecyclerViewRecent = null;
    target.mLayoutException = null;
  }
}
