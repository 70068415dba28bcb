/*
 * Wires the five fields of ScorecardLayoutType3 (two half containers and three text views) to the
 * views with matching ids, and clears them again. unbind drops the target and nulls each field,
 * and it may run only once.
 */
package com.calvoto.android.feed.view.scorecard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;

public class ScorecardLayoutType3_ViewBinding implements Unbinder {
  private ScorecardLayoutType3 target;

  @UiThread
  public ScorecardLayoutType3_ViewBinding(ScorecardLayoutType3 target) {
    // With no separate source view, the lookups search the layout's own children.
    this(target, target);
  }

  @UiThread
  public ScorecardLayoutType3_ViewBinding(ScorecardLayoutType3 target, View source) {
    this.target = target;

    // Each lookup throws, quoting the field name, if its id is absent or the view has the wrong
    // type.
    target.firstHalfScores = Utils.findRequiredViewAsType(source, R.id.firstHalfScore, "field 'firstHalfScores'", LinearLayout.class);
    target.secondHalfScores = Utils.findRequiredViewAsType(source, R.id.secondHalfScore, "field 'secondHalfScores'", LinearLayout.class);
    target.stroke = Utils.findRequiredViewAsType(source, R.id.stroke, "field 'stroke'", TextView.class);
    target.ccName = Utils.findRequiredViewAsType(source, R.id.ccName, "field 'ccName'", TextView.class);
    target.roundDate = Utils.findRequiredViewAsType(source, R.id.roundDate, "field 'roundDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScorecardLayoutType3 target = this.target;
    // A repeat unbind finds target already null and throws. Clearing this.target first is what
    // makes that check work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstHalfScores = null;
    target.secondHalfScores = null;
    target.stroke = null;
    target.ccName = null;
    target.roundDate = null;
  }
}
