/*
 * Binds the toolbar, the recycler view, the exception layout and the title string to the annotated
 * fields of GFNasmoSelectActivity. The one-argument constructor looks the views up from the
 * window's decor view. Each view is fetched as a required view of the given type, so a missing id
 * or wrong type fails at bind time. unbind clears the view fields once; a second call throws
 * IllegalStateException.
 */
package com.calvoto.android.ghost.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;

public class GFNasmoSelectActivity_ViewBinding implements Unbinder {
  private GFNasmoSelectActivity target;

  @UiThread
  public GFNasmoSelectActivity_ViewBinding(GFNasmoSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GFNasmoSelectActivity_ViewBinding(GFNasmoSelectActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutException = Utils.findRequiredViewAsType(source, R.id.layout_exception, "field 'mLayoutException'", LinearLayout.class);
    // The title is a resource string read through the source view's context; unbind leaves it set.
    target.mTitle = source.getContext().getResources().getString(R.string.title_feed_nasmo_picker);
  }

  @Override
  @CallSuper
  public void unbind() {
    GFNasmoSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mLayoutException = null;
  }
}
