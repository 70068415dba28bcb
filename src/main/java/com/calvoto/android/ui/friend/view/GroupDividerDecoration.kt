/*
 * In an ExpandableRecyclerView, reserves 6dp above every group header except the header of group
 * 0. It also draws a grey line across that gap, inset 20dp from each side. Both methods use the
 * same header test, so every line falls inside a reserved gap.
 */
package com.calvoto.android.ui.friend.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.ui.view.ExpandableRecyclerView
import com.calvoto.android.util.extension.dpToPx

class GroupDividerDecoration : RecyclerView.ItemDecoration() {
    private val paint: Paint = Paint().apply {
        color = 0xffdddedd.toInt()			// 선 설정 (색, 너비)
        strokeWidth = 1f
    }
    /**
     * The horizontal inset for the line is applied at both ends.
     */
    private val sideMargin = 20.dpToPx().toFloat()
    private val dividerOffset = 5.dpToPx().toFloat()

    // recyclerView 내부 구성요소들의 spacing 을 수행하는 함수
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        rv: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, rv, state)

        // The safe casts mean that a plain RecyclerView or a different adapter type gets no offset
        // at all.
        val adapter = (rv as? ExpandableRecyclerView)?.adapter as? ExpandableRecyclerView.ExpandableAdapter
        adapter?.let {
            val viewHolder = rv.getChildViewHolder(view)
            val isGroupHeader = it.isGroup(viewHolder.itemViewType)
            val groupPosition = it.getGroupPosition(viewHolder)
            // Skipping group 0 keeps any gap and line from appearing above the first group.
            if (isGroupHeader && groupPosition != 0) {
                outRect.top = 6.dpToPx()
            }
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

                    val isGroupHeader = it.isGroup(viewHolder.itemViewType)
                    val groupPosition = it.getGroupPosition(viewHolder)
                    val top = layoutManager.getDecoratedTop(child) + dividerOffset
                    if (isGroupHeader && groupPosition != 0) {
                        // The line runs from x = 20dp to the list width minus 20dp.
                        canvas.drawLine(sideMargin, top, rv.width - sideMargin, top, paint)
                    }
                }
            }
        }
    }
}
