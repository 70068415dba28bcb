/*
 * Supplies a blank, full-width spacer row 15 dp tall, built in code rather than inflated. It has
 * no bind method.
 */
package com.calvoto.android.ui.friend.view.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.util.extension.dpToPx

class SpacerViewHolder(itemView: View) : BaseViewHolder(itemView) {

    companion object {
        inline fun obtain(
            viewGroup: ViewGroup
        ): SpacerViewHolder {

            val item = View(viewGroup.context).apply {
                // RecyclerView.LayoutParams are used because this view is added directly as a
                // RecyclerView item.
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    15.dpToPx()
                )
            }

            return SpacerViewHolder(item)
        }
    }
}
