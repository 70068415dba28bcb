/*
 * SwipeRefreshLayout that, each time refreshing is turned on, posts a main-thread timer that turns
 * it off again after visibilityDuration milliseconds.
 */
package com.calvoto.gzcomponentmodule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GRefreshLayout extends SwipeRefreshLayout {
    /**
     * 5000 ms by default; a new value applies only to timers posted after it is set.
     */
    private long visibilityDuration = 5*1000;

    public GRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public GRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshVisibilityDuration(long Duration){
        this.visibilityDuration = Duration;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);

        // Hide the refresh indicator automatically after the configured duration
        if(refreshing) {
            // Each call with true posts its own timer and none is cancelled: refreshing on at 0 s
            // and again at 3 s is hidden at 5 s.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Calls this override with false, which posts no further timer.
                    GRefreshLayout.this.setRefreshing(false);
                }
            }, this.visibilityDuration);
        }
    }
}
