/*
 * Binds the toolbar and recycler view of FeedLikeListActivity by id and loads its title string
 * from resources; unbind clears the two view fields and throws if called twice.
 */
package com.calvoto.android.feed.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;

public class FeedLikeListActivity_ViewBinding implements Unbinder {
  private FeedLikeListActivity target;

  @UiThread
  public FeedLikeListActivity_ViewBinding(FeedLikeListActivity target) {
    // Uses the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedLikeListActivity_ViewBinding(FeedLikeListActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The title is read from the source view's context resources rather than looked up as a view,
    // and unbind leaves it set.
    target.mTitle = source.getContext().getResources().getString(R.string.title_feed_like_list);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedLikeListActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
