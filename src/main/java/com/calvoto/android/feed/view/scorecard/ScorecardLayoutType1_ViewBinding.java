/*
 * Wires the four text fields of ScorecardLayoutType1 to the views with matching ids, and clears
 * them again. The constructor looks each id up under the source view. unbind drops the target
 * reference and nulls every field, and it may run only once per binding.
 */
package com.calvoto.android.feed.view.scorecard;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;

public class ScorecardLayoutType1_ViewBinding implements Unbinder {
  private ScorecardLayoutType1 target;

  @UiThread
  public ScorecardLayoutType1_ViewBinding(ScorecardLayoutType1 target) {
    // With no separate source view, the lookups search the layout's own children.
    this(target, target);
  }

  @UiThread
  public ScorecardLayoutType1_ViewBinding(ScorecardLayoutType1 target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is absent or the view is
    // not a TextView, so the layout must contain all four views.
    target.stroke = Utils.findRequiredViewAsType(source, R.id.stroke, "field 'stroke'", TextView.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    target.ccName = Utils.findRequiredViewAsType(source, R.id.ccName, "field 'ccName'", TextView.class);
    target.roundDate = Utils.findRequiredViewAsType(source, R.id.roundDate, "field 'roundDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScorecardLayoutType1 target = this.target;
    // A second unbind finds target already null and throws. Clearing this.target before the fields
    // is what lets this check catch a repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stroke = null;
    target.score = null;
    target.ccName = null;
    target.roundDate = null;
  }
}
