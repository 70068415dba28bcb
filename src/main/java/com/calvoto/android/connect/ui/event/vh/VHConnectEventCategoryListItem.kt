/*
 * Row holder for one event in a category. obtain inflates the row layout. update copies the
 * event's name and description into two text views and records its eventType on the holder.
 */
package com.calvoto.android.connect.ui.event.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.EventCategoriesRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder

class VHConnectEventCategoryListItem(view: View) : ConnectBaseViewHolder(view) {

    /**
     * Holds the last bound event's type; it stays 0 until update runs.
     */
    var eventType: Int = 0

    fun update(event: EventCategoriesRes.Event) {
        containerView.findViewById<TextView>(R.id.eventTitle).text = event.eventName
        containerView.findViewById<TextView>(R.id.eventDesc).text = event.eventDescription
        eventType = event.eventType
    }

    companion object {
        fun obtain(parent: ViewGroup): VHConnectEventCategoryListItem {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.view_connect_event_category_list_item,
                parent,
                false
            )
            return VHConnectEventCategoryListItem(view)
        }
    }
}
