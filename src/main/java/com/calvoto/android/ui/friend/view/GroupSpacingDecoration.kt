/*
 * Decorates an ExpandableRecyclerView in two ways. It adds 8dp of space above headers whose group
 * ID is one of three fixed strings and draws a grey divider inside that space, inset 20dp from
 * each side. It also adds 8dp below the last item. Headers are recognised by their
 * ExpandableHeaderViewHolder type, not by view type.
 */
package com.calvoto.android.ui.friend.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.ui.friend.view.viewholder.ExpandableHeaderViewHolder
import com.calvoto.android.ui.view.ExpandableRecyclerView
import com.calvoto.android.util.extension.dpToPx

class GroupSpacingDecoration : RecyclerView.ItemDecoration() {
    private val paint: Paint = Paint().apply {
        color = 0xffdddedd.toInt()			// 선 설정 (색, 너비)
        strokeWidth = 1f
    }
    private val sideMargin = 20.dpToPx().toFloat()
    /**
     * The line's vertical offset is measured from the decorated top of the header.
     */
    private val dividerOffset = 5.dpToPx().toFloat()

    // recyclerView 내부 구성요소들의 spacing 을 수행하는 함수
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        rv: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, rv, state)

        val adapter = (rv as? ExpandableRecyclerView)?.adapter as? ExpandableRecyclerView.ExpandableAdapter
        adapter?.let {
            val viewHolder = rv.getChildViewHolder(view)

            val headerViewHolder = viewHolder as? ExpandableHeaderViewHolder
            // Only header view holders are checked; rows inside a group get no top offset.
            headerViewHolder?.let { _ ->
                val groupId = it.getGroupId(headerViewHolder)
                // The string literal is on the left of each comparison, so a null group ID simply
                // fails the match.
                if (
                    "GROUPID_FRIENDS" == groupId ||
                    "GROUPID_COMPANION_FRIENDS" == groupId ||
                    "GROUPID_HIDDEN" == groupId
                ) {
                    outRect.top = 8.dpToPx()
                }
            }
        }
        // The bottom spacing is applied outside the adapter check, so it holds for any adapter
        // type.
        val pos = rv.getChildViewHolder(view).adapterPosition
        // With state.itemCount, a one-item list gets both the header gap and this bottom gap on
        // the same view.
        if (pos == state.itemCount - 1) {
            outRect.bottom = 8.dpToPx()
        }
    }

    // 그룹 구분선을 캔버스에 그리는 함수
    override fun onDrawOver(canvas: Canvas, rv: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, rv, state)

        val adapter = (rv as? ExpandableRecyclerView)?.adapter as? ExpandableRecyclerView.ExpandableAdapter
        val layoutManager = rv?.layoutManager
        adapter?.let {
            if (layoutManager != null) {
                for (i in 0 until rv.childCount) {
                    val child = rv.getChildAt(i)
                    val viewHolder = rv.getChildViewHolder(child)
                    val headerViewHolder = viewHolder as? ExpandableHeaderViewHolder
                    headerViewHolder?.let { _ ->
                        val groupId = it.getGroupId(headerViewHolder)
                        val top = layoutManager.getDecoratedTop(child) + dividerOffset
                        // The same three IDs are used as in getItemOffsets, which keeps each line
                        // inside a reserved gap.
                        if (
                            "GROUPID_FRIENDS" == groupId ||
                            "GROUPID_COMPANION_FRIENDS" == groupId ||
                            "GROUPID_HIDDEN" == groupId
                        ) {
                            // The line is drawn over the children, so it stays visible even if row
                            // backgrounds extend into the gap.
                            canvas.drawLine(sideMargin, top, rv.width - sideMargin, top, paint)
                        }
                    }
                }
            }
        }
    }
}
