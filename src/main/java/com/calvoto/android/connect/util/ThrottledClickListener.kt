/*
 * Runs action only when more than interval milliseconds, 1000 by default, have passed since the
 * last accepted click.
 */
package com.calvoto.android.connect.util

import android.view.View
import java.util.concurrent.TimeUnit

class ThrottledClickListener(
    val action: (View) -> Unit,
    val interval: Long = TimeUnit.SECONDS.toMillis(1)
) : View.OnClickListener {
    private var lastClickTime = 0L


    private fun isIntervalElapsed() = (System.currentTimeMillis() - lastClickTime) > interval

    override fun onClick(v: View?) {
        // A null view is ignored and does not restart the interval; lastClickTime starting at 0
        // lets the first click through.
        if (v != null && isIntervalElapsed()) {
            lastClickTime = System.currentTimeMillis()
            action.invoke(v)
        }
    }
}
