/*
 * Binds the toolbar, the GRecyclerView, the exception layout and the title string to the annotated
 * fields of GFRoundListActivity. The one-argument constructor takes views from the window's decor
 * view. Each view is fetched as required with a type check, so a missing id or wrong type fails
 * during binding. unbind nulls the view fields once; calling it again throws
 * IllegalStateException.
 */
package com.calvoto.android.ghost.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;
import com.calvoto.android.component.GRecyclerView;

public class GFRoundListActivity_ViewBinding implements Unbinder {
  private GFRoundListActivity target;

  @UiThread
  public GFRoundListActivity_ViewBinding(GFRoundListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GFRoundListActivity_ViewBinding(GFRoundListActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    // The type check expects GRecyclerView here, which the activity relies on for its scroll
    // velocity setting.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", GRecyclerView.class);
    target.mLayoutException = Utils.findRequiredViewAsType(source, R.id.layout_exception, "field 'mLayoutException'", LinearLayout.class);
    // The title comes from resources through the source view's context and is not cleared by
    // unbind.
    target.mTitle = source.getContext().getResources().getString(R.string.title_gf_round_explorer);
  }

  @Override
  @CallSuper
  public void unbind() {
    GFRoundListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mLayoutException = null;
  }
}
