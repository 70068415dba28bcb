/*
 * Wires WindowTagActivity's toolbar and grid fields to views found by id under the window's decor
 * view or a given root, and clears them once in unbind.
 */
package com.calvoto.android.window.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;
import com.calvoto.android.component.GRecyclerView;

public class WindowTagActivity_ViewBinding implements Unbinder {
  private WindowTagActivity target;

  @UiThread
  public WindowTagActivity_ViewBinding(WindowTagActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WindowTagActivity_ViewBinding(WindowTagActivity target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view is not a Toolbar.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", GRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WindowTagActivity target = this.target;
    // A second unbind fails here, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
