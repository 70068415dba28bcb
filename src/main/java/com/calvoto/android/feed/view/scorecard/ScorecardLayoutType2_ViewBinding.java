/*
 * Wires the six fields of ScorecardLayoutType2 (two half-row containers and four text views) to
 * the views with matching ids, and clears them again. unbind drops the target reference and nulls
 * each field, and it may run only once per binding.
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

public class ScorecardLayoutType2_ViewBinding implements Unbinder {
  private ScorecardLayoutType2 target;

  @UiThread
  public ScorecardLayoutType2_ViewBinding(ScorecardLayoutType2 target) {
    // With no separate source view, the lookups search the layout's own children.
    this(target, target);
  }

  @UiThread
  public ScorecardLayoutType2_ViewBinding(ScorecardLayoutType2 target, View source) {
    this.target = target;

    // The two half-row containers must be LinearLayouts and the other four lookups expect
    // TextViews. Any missing or mismatched id throws with the quoted field name, so the layout
    // must provide all six views.
    target.firstHalfScores = Utils.findRequiredViewAsType(source, R.id.firstHalfScore, "field 'firstHalfScores'", LinearLayout.class);
    target.secondHalfScores = Utils.findRequiredViewAsType(source, R.id.secondHalfScore, "field 'secondHalfScores'", LinearLayout.class);
    target.totalStroke = Utils.findRequiredViewAsType(source, R.id.totalStroke, "field 'totalStroke'", TextView.class);
    target.totalScore = Utils.findRequiredViewAsType(source, R.id.totalScore, "field 'totalScore'", TextView.class);
    target.ccName = Utils.findRequiredViewAsType(source, R.id.ccName, "field 'ccName'", TextView.class);
    target.roundDate = Utils.findRequiredViewAsType(source, R.id.roundDate, "field 'roundDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScorecardLayoutType2 target = this.target;
    // A repeat unbind finds target already null and throws. Nulling this.target before the fields
    // is what makes that check work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstHalfScores = null;
    target.secondHalfScores = null;
    target.totalStroke = null;
    target.totalScore = null;
    target.ccName = null;
    target.roundDate = null;
  }
}
