package com.calvoto.android.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 커스텀 viewpager이다.
 * 기본 viewpager와 다른점은 페이지의 좌우 스와이프를 막을 수 있는 점.
 *
 * Custom viewpager.
 * Difference from default viewpager is that swiping left and right between pages can be blocked.
 */
public class PagingViewPager extends ViewPager {
    /**
     * Applies only when pageLimit is 0 or less, and only on the first page.
     */
    protected boolean pagingEnabled = true;
    protected boolean limitedToPage = false;
    protected int pageLimit = 0;

    /**
     * 생성자
     *
     * Constructor
     */
    public PagingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // With a page limit set, limitedToPage decides; otherwise only the first page can be locked.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // A positive pageLimit makes limitedToPage the only deciding flag. Its numeric value
            // is not compared with the current page.
            if(pageLimit > 0) {
                if(limitedToPage)
                    return super.onInterceptTouchEvent(ev);

                return false;
            } else {
                // Pages after the first always allow swiping back.
                if(getCurrentItem() > 0)
                    return super.onInterceptTouchEvent(ev);

                if(pagingEnabled)
                    return super.onInterceptTouchEvent(ev);
            }
        } catch (Throwable t) {
            // Any failure in the superclass is logged and treated as not intercepted.
            t.printStackTrace();
        }

        return false;
    }

    public void setPagingDisabled() { pagingEnabled = false; }
    public void setPagingEnabled() { pagingEnabled = true; }
    public void setPagingDisabled(int pageLimit) {
        // Blocks swiping regardless of the current page until pageLimit is set to 0 or less.
        limitedToPage = false;
        this.pageLimit = pageLimit;
    }
    public void setPagingEnabled(int pageLimit) {
        limitedToPage = true;
        this.pageLimit = pageLimit;
    }
}
