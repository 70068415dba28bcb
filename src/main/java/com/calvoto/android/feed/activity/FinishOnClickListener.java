/*
 * Closes the detail screen held by the given callback when the confirm button of the not-found
 * dialog is pressed.
 */
package com.calvoto.android.feed.activity;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final FeedDetailCallback callback;

    FinishOnClickListener(final FeedDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.feedActivity.finish();
    }
}
