/*
 * Fills the background picker's toolbar and recycler view from a source view, loads its title
 * string, and clears both view fields on unbind. Each lookup fails if the id is missing or the
 * view has another type.
 */
package com.calvoto.android.feed.activity;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;

public class ScorecardBgImageSelectActivity_ViewBinding implements Unbinder {
  private ScorecardBgImageSelectActivity target;

  @UiThread
  public ScorecardBgImageSelectActivity_ViewBinding(ScorecardBgImageSelectActivity target) {
    // With no explicit source, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScorecardBgImageSelectActivity_ViewBinding(ScorecardBgImageSelectActivity target,
      View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    Context context = source.getContext();
    target.mTitle = context.getResources().getString(R.string.title_feed_scorecard_bg_select);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScorecardBgImageSelectActivity target = this.target;
    // unbind may run only once; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
