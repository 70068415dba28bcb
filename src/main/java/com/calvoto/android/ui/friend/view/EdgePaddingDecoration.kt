/*
 * Adds 7dp of horizontal padding before the first item and after the last item of a list; other
 * items get no offset.
 */
package com.calvoto.android.ui.friend.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.util.extension.dpToPx

class EdgePaddingDecoration : RecyclerView.ItemDecoration() {
    private val edgeSpacing = 7.dpToPx()

    // recyclerView 내부 구성요소들의 spacing 을 수행하는 함수
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        rv: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, rv, state)
        // With no adapter attached, no offset is set.
        rv.adapter?.let {
            val pos = rv.getChildViewHolder(view).adapterPosition
            if (pos == 0) {
                outRect.left = edgeSpacing
            }

            // The two checks are separate, so a one-item list gets the 7dp padding on both sides.
            if (pos == state.itemCount - 1) {
                outRect.right = edgeSpacing
            }
        }
    }
}
