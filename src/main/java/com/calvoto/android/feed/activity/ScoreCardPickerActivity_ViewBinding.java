/*
 * Fills the picker activity's toolbar, recycler view and exception layout from a source view,
 * loads its title string, and clears the view fields again on unbind. Each lookup fails if the id
 * is missing or the view has another type. unbind may run only once.
 */
package com.calvoto.android.feed.activity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;

public class ScoreCardPickerActivity_ViewBinding implements Unbinder {
  private ScoreCardPickerActivity target;

  @UiThread
  public ScoreCardPickerActivity_ViewBinding(ScoreCardPickerActivity target) {
    // With no explicit source, views are looked up in the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScoreCardPickerActivity_ViewBinding(ScoreCardPickerActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutException = Utils.findRequiredViewAsType(source, R.id.layout_exception, "field 'mLayoutException'", LinearLayout.class);
    Context context = source.getContext();
    target.mTitle = context.getResources().getString(R.string.title_feed_scorecard_picker);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreCardPickerActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mLayoutException = null;
  }
}
