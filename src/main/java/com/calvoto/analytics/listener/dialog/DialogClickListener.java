/*
 * Base listener for dialog buttons that logs one analytics action for each click and then passes
 * the click to the subclass through onDialogClicked.
 */
package com.calvoto.analytics.listener.dialog;

import android.content.Context;
import android.content.DialogInterface;

import analytics.AnalyticsLogger;

public abstract class DialogClickListener implements DialogInterface.OnClickListener {

    private Context context;
    private String category;
    private String action;

    /**
     * label and value stay null when the three-argument constructor is used, and they are passed
     * to logAction as they are.
     */
    private String label;
    private Long value;

    public DialogClickListener(Context context, String category, String action) {
        this.context = context;
        this.category = category;
        this.action = action;
    }

    public DialogClickListener(Context context, String category, String action, String label, Long value) {
        this.context = context;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Logging comes before onDialogClicked, so the event is recorded even if the subclass
        // handler throws.
        AnalyticsLogger.logAction(context, category, action, label, value);
        onDialogClicked(context, dialog, which);
    }

    protected abstract void onDialogClicked(Context context, DialogInterface dialog, int which);
}
