/*
 * Binds and clears the sixteen child views of ScoreCardChartView by id: the analysis container,
 * the chart, the five score-type rates, the driver, fairway and putting figures, the save rates,
 * the green rate and the extra bottom section.
 */
package com.calvoto.android.feed.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.github.mikephil.charting.charts.PieChart;
import com.calvoto.android.R;

public class ScoreCardChartView_ViewBinding implements Unbinder {
  private ScoreCardChartView target;

  @UiThread
  public ScoreCardChartView_ViewBinding(ScoreCardChartView target) {
    // Searches the chart view itself; initViews instead binds with the freshly inflated root as
    // source, since that root is not yet a child when the lookups run.
    this(target, target);
  }

  @UiThread
  public ScoreCardChartView_ViewBinding(ScoreCardChartView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in that message.
    target.layoutAnalysis = Utils.findRequiredViewAsType(source, R.id.layout_analysis, "field 'layoutAnalysis'", LinearLayout.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'chart'", PieChart.class);
    // The rate fields are looked up by ids ending in _range, so renaming either the field or the
    // id must be matched on the other side in the layout.
    target.tvBirdieRate = Utils.findRequiredViewAsType(source, R.id.tv_birdie_range, "field 'tvBirdieRate'", TextView.class);
    target.tvParRate = Utils.findRequiredViewAsType(source, R.id.tv_par_range, "field 'tvParRate'", TextView.class);
    target.tvBogeyRate = Utils.findRequiredViewAsType(source, R.id.tv_bogey_range, "field 'tvBogeyRate'", TextView.class);
    target.tvDBogeyRate = Utils.findRequiredViewAsType(source, R.id.tv_d_bogey_range, "field 'tvDBogeyRate'", TextView.class);
    target.tvTBogeyRate = Utils.findRequiredViewAsType(source, R.id.tv_t_bogey_range, "field 'tvTBogeyRate'", TextView.class);
    target.tvDistanceAv = Utils.findRequiredViewAsType(source, R.id.tv_distance_av, "field 'tvDistanceAv'", TextView.class);
    target.tvMaxDriver = Utils.findRequiredViewAsType(source, R.id.tv_max_driver, "field 'tvMaxDriver'", TextView.class);
    target.tvFairRate = Utils.findRequiredViewAsType(source, R.id.tv_fair_rate, "field 'tvFairRate'", TextView.class);
    target.tvTotalPutt = Utils.findRequiredViewAsType(source, R.id.tv_total_putt, "field 'tvTotalPutt'", TextView.class);
    // tvHolePutt is bound to tv_hole_putt, which initViews fills with the average putt count.
    target.tvHolePutt = Utils.findRequiredViewAsType(source, R.id.tv_hole_putt, "field 'tvHolePutt'", TextView.class);
    target.tvSandSave = Utils.findRequiredViewAsType(source, R.id.tv_sand_save, "field 'tvSandSave'", TextView.class);
    target.tvParSave = Utils.findRequiredViewAsType(source, R.id.tv_par_save, "field 'tvParSave'", TextView.class);
    target.tvGir = Utils.findRequiredViewAsType(source, R.id.tv_gir, "field 'tvGir'", TextView.class);
    target.layoutExtreme = Utils.findRequiredViewAsType(source, R.id.layout_extreme_bottom, "field 'layoutExtreme'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreCardChartView target = this.target;
    // A second unbind throws because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the references to the inflated views; after this, the view's field
    // accesses would hit null.
    target.layoutAnalysis = null;
    target.chart = null;
    target.tvBirdieRate = null;
    target.tvParRate = null;
    target.tvBogeyRate = null;
    target.tvDBogeyRate = null;
    target.tvTBogeyRate = null;
    target.tvDistanceAv = null;
    target.tvMaxDriver = null;
    target.tvFairRate = null;
    target.tvTotalPutt = null;
    target.tvHolePutt = null;
    target.tvSandSave = null;
    target.tvParSave = null;
    target.tvGir = null;
    target.layoutExtreme = null;
  }
}
