/*
 * A score card section that shows a game's analysis: five score-type percentages as text and as a
 * pie chart, plus driver, fairway, putting, save and green figures. Nothing is inflated in the
 * constructor. initViews inflates the layout, binds fields to it, fills them from feed.game and
 * then adds the inflated root as a child. setupPieChart is called from initViews after the chart's
 * display options are set, and it supplies the data and colours.
 */
package com.calvoto.android.feed.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.calvoto.android.R;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.profile.model.Game;
import com.calvoto.android.rank.model.Analysis;

import java.util.ArrayList;

public class ScoreCardChartView extends LinearLayout {

    @BindView(R.id.layout_analysis)
    LinearLayout layoutAnalysis;
    @BindView(R.id.pie_chart)
    PieChart chart;
    @BindView(R.id.tv_birdie_range)
    TextView tvBirdieRate;
    @BindView(R.id.tv_par_range)
    TextView tvParRate;
    @BindView(R.id.tv_bogey_range)
    TextView tvBogeyRate;
    @BindView(R.id.tv_d_bogey_range)
    TextView tvDBogeyRate;
    @BindView(R.id.tv_t_bogey_range)
    TextView tvTBogeyRate;
    @BindView(R.id.tv_distance_av)
    TextView tvDistanceAv;
    @BindView(R.id.tv_max_driver)
    TextView tvMaxDriver;
    @BindView(R.id.tv_fair_rate)
    TextView tvFairRate;
    @BindView(R.id.tv_total_putt)
    TextView tvTotalPutt;
    @BindView(R.id.tv_hole_putt)
    TextView tvHolePutt;
    @BindView(R.id.tv_sand_save)
    TextView tvSandSave;
    @BindView(R.id.tv_par_save)
    TextView tvParSave;
    @BindView(R.id.tv_gir)
    TextView tvGir;
    @BindView(R.id.layout_extreme_bottom)
    LinearLayout layoutExtreme;

    /**
     * Leaves the view empty until initViews runs; each call to initViews appends another copy of
     * the layout.
     */
    public ScoreCardChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setupPieChart(Context context, int count, float range, Analysis analysis) {

        ArrayList<Entry> entries = new ArrayList<>();
        // The five entries sit at x indexes 0 to 4 in birdie, par, bogey, double and triple bogey
        // order, the same order as the colours added below, so slice i takes colour i.
        entries.add(0, new Entry(analysis.birdiePercent, 0));
        entries.add(1, new Entry(analysis.parPercent, 1));
        entries.add(2, new Entry(analysis.bogeyPercent, 2));
        entries.add(3, new Entry(analysis.doubleBogeyPercent, 3));
        entries.add(4, new Entry(analysis.tripleBogeyPercent, 4));

        PieDataSet dataset = new PieDataSet(entries, "Entry");
        ArrayList<String> labels = new ArrayList<String>();
        // One empty label per entry keeps slice names off the chart; count is 5 from initViews,
        // matching the five entries.
        for (int i = 0; i < count; i++) {
            labels.add(""); // x축에
        }

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(context.getResources().getColor(R.color.score_chart_birdie));
        colors.add(context.getResources().getColor(R.color.score_chart_par));
        colors.add(context.getResources().getColor(R.color.score_chart_bogey));
        colors.add(context.getResources().getColor(R.color.score_chart_d_bogey));
        colors.add(context.getResources().getColor(R.color.score_chart_t_bogey));
        dataset.setColors(colors);

        PieData data = new PieData(labels, dataset);
        data.setDrawValues(false);
        chart.setData(data);
        chart.setDescription("");
        chart.setNoDataText("");
        // Passing null clears any highlighted slice before the new data is drawn.
        chart.highlightValues(null);
        chart.getLegend().setEnabled(false);
        chart.invalidate();
        // Starts a 1400 ms vertical animation with ease-in-out easing after invalidate, then makes
        // the chart visible.
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        chart.setVisibility(VISIBLE);
    }

    public void initViews(Feed feed)
    {
        // Inflating with a null parent drops the root's layout_ attributes from the XML; fields
        // are then bound against this detached root, which joins the view tree only at the end.
        LinearLayout rootView = (LinearLayout)LayoutInflater.from(getContext())
                .inflate(R.layout.layout_scorecard_chart_view, null);
        ButterKnife.bind(this, rootView);

        Game game = feed.game;

        // Without an analysis, the section stays as the layout declares it and no chart data is
        // set.
        if(game.analysis != null)
        {
            layoutAnalysis.setVisibility(View.VISIBLE);

            Analysis analysis = game.analysis;
            // A value of -1 or lower leaves the text untouched; otherwise the int cast truncates
            // the percentage, so 33.7 shows as 33%.
            if(analysis.birdiePercent > -1)
                tvBirdieRate.setText(String.format("%s",""+(int)analysis.birdiePercent+"%"));

            if(analysis.parPercent > -1)
                tvParRate.setText(String.format("%s",""+(int)analysis.parPercent+"%"));

            if(analysis.bogeyPercent > -1)
                tvBogeyRate.setText(String.format("%s",""+(int)analysis.bogeyPercent+"%"));

            if(analysis.doubleBogeyPercent > -1)
                tvDBogeyRate.setText(String.format("%s",""+(int)analysis.doubleBogeyPercent+"%"));

            if(analysis.tripleBogeyPercent > -1)
                tvTBogeyRate.setText(String.format("%s",""+(int)analysis.tripleBogeyPercent+"%"));

            // Percent mode, no slice text and a white hole are set here, before setupPieChart
            // supplies the data.
            chart.setUsePercentValues(true);
            chart.setRotationEnabled(true);
            chart.setNoDataText("");
            chart.setDrawSliceText(false);
            chart.setDrawCenterText(false);
            chart.setDragDecelerationEnabled(true);
            chart.setHoleColor(Color.WHITE);

            chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
            setupPieChart(getContext(), 5, 100, analysis);

            if(analysis.averageDriverDistance > -1)
                tvDistanceAv.setText(String.valueOf(analysis.averageDriverDistance)+"m");

            if(analysis.maxDriverDistance > -1)
                tvMaxDriver.setText(String.valueOf(analysis.maxDriverDistance)+"m");

            if(analysis.fairwayRate > -1)
                tvFairRate.setText(String.valueOf((int)analysis.fairwayRate)+"%");

            if(analysis.totalPutCount > -1)
                tvTotalPutt.setText(String.valueOf(analysis.totalPutCount));

            if(analysis.sandSaveRate > -1)
                tvSandSave.setText(String.valueOf((int)analysis.sandSaveRate)+"%");

            if(analysis.parSaveRate > -1)
                tvParSave.setText(String.valueOf((int)analysis.parSaveRate)+"%");

            if(analysis.averagePutCount > -1)
                tvHolePutt.setText(String.valueOf(analysis.averagePutCount));

            if(analysis.greenRate > -1)
                tvGir.setText(String.valueOf((int)analysis.greenRate)+"%");
        }
        // extremeYn must be non-null here; only a case-insensitive Y shows the bottom section, and
        // nothing hides it otherwise.
        if(game.extremeYn.equalsIgnoreCase("Y"))
        {
            layoutExtreme.setVisibility(View.VISIBLE);
        }

        addView(rootView);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
