/*
 * Holder for the event list's header row. It has no bind step, so obtain inflates the layout and
 * attaches the tap handler once. Taps on the view with id header are passed to the caller's
 * onClickHeader.
 */
package com.calvoto.android.connect.ui.event.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvoto.android.connect.R
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder

class VHConnectEventListHeaderItem(view: View) : ConnectBaseViewHolder(view) {

    companion object {
        fun obtain(
            parent: ViewGroup,
            onClickHeader: () -> Unit
        ): VHConnectEventListHeaderItem {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.view_connect_event_list_header_item,
                parent,
                false
            )

            val headerItem = VHConnectEventListHeaderItem(view)
            headerItem.containerView.findViewById<View>(R.id.header).setOnClickListener {
                onClickHeader()
            }
            return headerItem
        }
    }
}
