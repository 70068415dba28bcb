/*
 * Requests the same feed number again through the activity when run after a delayed retry.
 */
package com.calvoto.android.feed.activity;

class RetryLoadRunnable implements Runnable {
    final FeedDetailCallback callback;

    RetryLoadRunnable(final FeedDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.feedActivity.loadFeed(callback.feedNo);
    }
}
