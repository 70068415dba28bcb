/*
 * Binds NasmoPickerActivity's toolbar, recycler view and empty-state layout by view id and loads
 * its title string; unbind clears the view fields again.
 */
package com.calvoto.android.feed.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;

public class NasmoPickerActivity_ViewBinding implements Unbinder {
  private NasmoPickerActivity target;

  @UiThread
  public NasmoPickerActivity_ViewBinding(NasmoPickerActivity target) {
    // Uses the window's decor view as the lookup root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NasmoPickerActivity_ViewBinding(NasmoPickerActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutException = Utils.findRequiredViewAsType(source, R.id.layout_exception, "field 'mLayoutException'", LinearLayout.class);
    // The title is read from resources rather than a view, and unbind leaves it set.
    target.mTitle = source.getContext().getResources().getString(R.string.title_feed_nasmo_picker);
  }

  @Override
  @CallSuper
  public void unbind() {
    NasmoPickerActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mLayoutException = null;
  }
}
