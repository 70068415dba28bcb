/*
 * Customizes smooth scrolling. smoothScrollToPosition starts an OffsetSmoothScroller, and that
 * inner scroller reads order, offset and scrollSpeed from the manager each time it computes.
 * Callers therefore set those fields before calling smoothScrollToPosition to control where the
 * target lands and how fast it gets there.
 */
package com.calvoto.android.view

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

@Suppress("PrivatePropertyName")
class CustomLinearLayoutManager(
    private val context: Context,
    orientation: Int,
    reverse: Boolean
) : LinearLayoutManager(context, orientation, reverse) {
    val mContext get() = context

    enum class Order {
        START, MIDDLE, END
    }

    var order = Order.START
    var offset = 0
    var scrollSpeed = 0.1f

    /**
     * Reports horizontal scrolling even when the orientation passed in is vertical.
     */
    override fun canScrollHorizontally() = true

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        val scroller = OffsetSmoothScroller(context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    inner class OffsetSmoothScroller(val context: Context) :
        LinearSmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            return when (order) {
                // Moves the view's start back by offset before the standard fit, so the target
                // stops offset pixels short of the snapped edge.
                Order.START ->
                    super.calculateDtToFit(viewStart - offset, viewEnd, boxStart, boxEnd, snapPreference)
                // Centers the view in the box and ignores offset and snapPreference. For example,
                // box 0..1000 and view 100..300 give 500 - 200 = 300 pixels.
                Order.MIDDLE ->
                    (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
                Order.END ->
                    super.calculateDtToFit(viewStart - offset, viewEnd, boxStart, boxEnd, snapPreference)
            }
        }

        /**
         * END snaps to the end edge, and every other order snaps to the start edge.
         */
        override fun getVerticalSnapPreference() = when (order) {
            Order.END -> SNAP_TO_END
            else -> SNAP_TO_START
        }

        /**
         * Used as milliseconds per pixel without reading displayMetrics, so at 0.1f a 1000-pixel
         * scroll takes about 100 ms on any screen density.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            return scrollSpeed
        }
    }
}
