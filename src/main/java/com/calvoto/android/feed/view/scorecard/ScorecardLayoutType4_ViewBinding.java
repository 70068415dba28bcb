/*
 * Wires the six text fields of ScorecardLayoutType4 to the views with matching ids, and clears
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

public class ScorecardLayoutType4_ViewBinding implements Unbinder {
  private ScorecardLayoutType4 target;

  @UiThread
  public ScorecardLayoutType4_ViewBinding(ScorecardLayoutType4 target) {
    // With no separate source view, the lookups search the layout's own children.
    this(target, target);
  }

  @UiThread
  public ScorecardLayoutType4_ViewBinding(ScorecardLayoutType4 target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is absent or the view is
    // not a TextView, so the layout must contain all six views.
    target.stroke = Utils.findRequiredViewAsType(source, R.id.stroke, "field 'stroke'", TextView.class);
    target.ccName = Utils.findRequiredViewAsType(source, R.id.ccName, "field 'ccName'", TextView.class);
    target.roundDate = Utils.findRequiredViewAsType(source, R.id.roundDate, "field 'roundDate'", TextView.class);
    target.driverLong = Utils.findRequiredViewAsType(source, R.id.driverLong, "field 'driverLong'", TextView.class);
    target.driverAverage = Utils.findRequiredViewAsType(source, R.id.driverAverage, "field 'driverAverage'", TextView.class);
    target.fairwayPercent = Utils.findRequiredViewAsType(source, R.id.fairwayPercent, "field 'fairwayPercent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScorecardLayoutType4 target = this.target;
    // A second unbind finds target already null and throws. Nulling this.target before the fields
    // is what lets this check catch a repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stroke = null;
    target.ccName = null;
    target.roundDate = null;
    target.driverLong = null;
    target.driverAverage = null;
    target.fairwayPercent = null;
  }
}
