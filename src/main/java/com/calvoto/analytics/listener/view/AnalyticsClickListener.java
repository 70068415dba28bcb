/*
 * Base listener for view clicks that records a fixed analytics action for each click and then
 * hands the view to the subclass through onViewClicked.
 */
package com.calvoto.analytics.listener.view;

import android.content.Context;
import android.view.View;

import analytics.AnalyticsLogger;

public abstract class AnalyticsClickListener implements View.OnClickListener {

    private Context context;
    private String category;
    private String action;

    /**
     * With the three-argument constructor, label and value remain null and are logged as null.
     */
    private String label;
    private Long value;

    public AnalyticsClickListener(Context context, String category, String action) {
        this.context = context;
        this.category = category;
        this.action = action;
    }

    public AnalyticsClickListener(Context context, String category, String action, String label, Long value) {
        this.context = context;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        // The action is logged before the subclass runs, so every click is counted whatever
        // onViewClicked does.
        AnalyticsLogger.logAction(context, category, action, label, value);
        onViewClicked(context, view);
    }

    protected abstract void onViewClicked(Context context, View view);
}
