/*
 * Connects ClubFeedActivity's annotated fields to its layout. The one-argument constructor uses
 * the window's decor view as the source; each view is looked up by id and cast to its field's
 * type, and the title string is read from resources. unbind clears the view fields and the stored
 * target, and throws IllegalStateException when called a second time.
 */
package com.calvoto.android.club;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ClubFeedActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which marks the bindings as cleared.
   */
  private ClubFeedActivity target;

  @UiThread
  public ClubFeedActivity_ViewBinding(ClubFeedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClubFeedActivity_ViewBinding(ClubFeedActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is absent or the view has
    // another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mBtnFloat = Utils.findRequiredViewAsType(source, R.id.btn_float, "field 'mBtnFloat'", FloatingActionButton.class);
    target.mTvBtnWrite = Utils.findRequiredViewAsType(source, R.id.btn_write, "field 'mTvBtnWrite'", TextView.class);
    target.mLayoutList = Utils.findRequiredViewAsType(source, R.id.layout_recycler_view, "field 'mLayoutList'", CoordinatorLayout.class);
    target.mLayoutException = Utils.findRequiredViewAsType(source, R.id.layout_exception, "field 'mLayoutException'", LinearLayout.class);
    target.mTvException = Utils.findRequiredViewAsType(source, R.id.tv_exception, "field 'mTvException'", TextView.class);
    target.mTitle = source.getContext().getResources().getString(R.string.title_club_feed);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubFeedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are released; mTitle keeps its string.
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mBtnFloat = null;
    target.mTvBtnWrite = null;
    target.mLayoutList = null;
    target.mLayoutException = null;
    target.mTvException = null;
  }
}
