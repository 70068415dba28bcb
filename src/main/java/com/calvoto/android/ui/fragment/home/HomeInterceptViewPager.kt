/*
 * Decides whether the pager takes a touch gesture away from its children. It hands the event to
 * the base pager only in some states and reports no interception if anything throws.
 */
package com.calvoto.android.ui.fragment.home

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.calvoto.android.main.view.PagingViewPager

class HomeInterceptViewPager(context: Context?, attrs: AttributeSet?) :
    PagingViewPager(context!!, attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            // There are three cases. With pageLimit above 0, only limitedToPage allows
            // interception. Past the first page, the base pager decides. On the first page,
            // ACTION_UP first calls setPagingEnabled, and then pagingEnabled decides.
            if (pageLimit > 0) {
                if (limitedToPage) {
                    super.onInterceptTouchEvent(ev)
                } else {
                    false
                }
            } else if (currentItem > 0) {
                super.onInterceptTouchEvent(ev)
            } else {
                if (ev.action == MotionEvent.ACTION_UP) {
                    setPagingEnabled()
                }
                if (pagingEnabled) {
                    super.onInterceptTouchEvent(ev)
                } else {
                    false
                }
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
            false
        }
    }
}
