/*
 * Section decoration that adds 10 extra pixels of space above a header that sits over any item
 * except the first.
 */
package com.calvoto.android.connect.ui.views.decoration

import android.graphics.Rect
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

open class ChatListSectionDecoration(@LayoutRes resId: Int) : SectionDecoration(resId) {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val viewHolder = parent.getChildViewHolder(view)
        // outRect.top is above 0 only when the base class has reserved header space; e.g. a 40px
        // header at position 3 becomes 50px, while at position 0 it stays 40px.
        if (viewHolder.bindingAdapterPosition != 0
            && outRect.top > 0
        ) {
            outRect.top += 10
        }
    }
}
