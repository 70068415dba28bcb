/*
 * Binds a collapsible section header row. update sets the title and snaps the arrow to its angle
 * while a row is bound, and onChangeExpand animates the arrow when the section toggles. Both use 0
 * degrees for expanded and -180 for collapsed, so a rebind after an animation lands on the same
 * angle.
 */
package com.calvoto.android.ui.friend.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.ui.base.BaseViewHolder

class ExpandableHeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {

    companion object {
        /**
         * Inflates with attachToRoot false, so the parent supplies only layout params and the
         * RecyclerView attaches the view itself.
         */
        inline fun obtain(parent: ViewGroup): ExpandableHeaderViewHolder {
            return ExpandableHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.view_adapter_header,
                    parent,
                    false
                )
            )
        }
    }


    fun onChangeExpand(expand: Boolean) {
        containerView.findViewById<ImageView>(ResourceIds.Id.arrowExpand).animate()
            .setDuration(300)
            .rotation(if (expand) 0f else -180f)
            .start()
    }

    fun update(titleText: String, isExpand: Boolean) {
        containerView.findViewById<TextView>(ResourceIds.Id.title).text = titleText

        // A disabled row hides the arrow and leaves its rotation untouched. An enabled row gets
        // its rotation set at once, with no animation.
        if (itemView.isEnabled) {
            containerView.findViewById<ImageView>(ResourceIds.Id.arrowExpand).visibility = View.VISIBLE
            containerView.findViewById<ImageView>(ResourceIds.Id.arrowExpand).rotation = if (isExpand) 0f else -180f
        } else {
            containerView.findViewById<ImageView>(ResourceIds.Id.arrowExpand).visibility = View.GONE
        }
    }
}
