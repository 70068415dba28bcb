/*
 * Binds and clears the four child views LessonView uses, looking each one up by id under a given
 * source view.
 */
package com.calvoto.android.feed.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;

public class LessonView_ViewBinding implements Unbinder {
  private LessonView target;

  @UiThread
  public LessonView_ViewBinding(LessonView target) {
    // Uses the LessonView itself as the search root.
    this(target, target);
  }

  @UiThread
  public LessonView_ViewBinding(LessonView target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws, naming the field in
    // the message.
    target.layoutDoing = Utils.findRequiredViewAsType(source, R.id.layout_doing, "field 'layoutDoing'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.layoutDone = Utils.findRequiredViewAsType(source, R.id.layout_done, "field 'layoutDone'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonView target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutDoing = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.layoutDone = null;
  }
}
