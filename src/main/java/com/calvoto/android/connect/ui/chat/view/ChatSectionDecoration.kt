/*
 * Item decoration for the chat list that draws a date header above each message whose holder
 * implements IVHConnectMessage and flags a date divider. getItemOffsets reserves the header's
 * measured height plus the holder's extraMarginTop above such items, and only that margin above
 * the rest. onDraw then rebinds the single shared sectionView for each flagged visible child and
 * draws it into the reserved gap.
 */
package com.calvoto.android.connect.ui.chat.view

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.R
import com.calvoto.android.connect.ui.chat.vh.IVHConnectMessage
import com.calvoto.android.connect.ui.views.decoration.SectionDecoration

class ChatSectionDecoration(recyclerView: RecyclerView) : SectionDecoration(R.layout.view_decoration_chat_date) {

    init {
        // This must run before any offset or draw call, since both read
        // sectionView.measuredHeight.
        initSectionView(recyclerView)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val holder = parent.getChildViewHolder(view)
        val self = holder as? IVHConnectMessage
        // Holders that do not implement IVHConnectMessage get no extra margin.
        val marginTop = self?.extraMarginTop ?: 0

        if (hasSectionDecorationView(holder, parent, view)) {
            // For example, a 40 px header with an 8 px margin pushes the item 48 px down.
            val viewOffset = sectionView.measuredHeight + marginTop
            outRect.set(0, viewOffset, 0, 0)
        } else {
            outRect.set(0, marginTop, 0, 0)
        }
    }

    override fun hasSectionDecorationView(
        holder: RecyclerView.ViewHolder,
        parent: RecyclerView,
        view: View,
    ): Boolean {
        val self = holder as? IVHConnectMessage
        // Holders of any other type never get a header.
        return self?.isVisiableDateDivider ?: false
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {

            val child = parent.getChildAt(i)
            val holder = parent.getChildViewHolder(child)

            if (hasSectionDecorationView(holder, parent, child)) {
                // One sectionView serves every header, so it is rebound to this child right before
                // it is drawn.
                updateSectionDecoreationView(holder, parent, child)
                c.apply {
                    // save and restore keep this translation from shifting later draws on the same
                    // canvas.
                    save()
                    // Places the header just above the extra margin, at the top of the gap
                    // reserved in getItemOffsets. For example, a child at top 200 with a 40 px
                    // header and 8 px margin draws the header at 152.
                    val marginTop = child.top - sectionView.measuredHeight - ((holder as? IVHConnectMessage)?.extraMarginTop ?: 0)
                    translate(0f, marginTop.toFloat())
                    sectionView.draw(c)
                    restore()
                }
            }
        }
    }
}
