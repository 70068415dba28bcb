/*
 * A pull-to-refresh layout that stops intercepting a gesture once the finger moves sideways beyond
 * the touch slop, so horizontal swipes reach its child. It also refuses nested scrolling, so a
 * refresh pull is detected only through touch interception.
 */
package com.calvoto.ultronmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvoto.ultronmodule.UltronWebView;

public class TouchScaleDownSwipeToRefresh extends SwipeRefreshLayout implements UltronWebView.UltronWebviewScrollCompanion {
    private float mPrevX;
    private int mTouchSlop;

    public TouchScaleDownSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop is the density-scaled distance in pixels a touch must travel before it counts
        // as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The x of the down event is the baseline for the rest of the gesture.
                mPrevX = MotionEvent.obtain(event).getX();
                break;
            case MotionEvent.ACTION_MOVE:
                final float eventX = event.getX();
                float xDiff = Math.abs(eventX - mPrevX);
                // With a slop of 16, a down at x=100 and a move to x=120 gives a difference of 20,
                // so the child keeps the gesture; smaller moves fall through to the normal refresh
                // logic.
                if (xDiff > mTouchSlop) {
                    return false;
                }
        }
        
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Nested scrolling is disabled.
        return false;
    }
}
