/*
 * Row holder for one event. obtain inflates the row and turns on outline clipping for the image
 * once. update loads the prize thumbnail through Glide and fills the title, prize name, limit text
 * and a payout label.
 */
package com.calvoto.android.connect.ui.event.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.EventItemRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder

class VHConnectEventListItem(view: View) : ConnectBaseViewHolder(view) {

    companion object {
        fun obtain(parent: ViewGroup): VHConnectEventListItem {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.view_connect_event_list_item,
                parent,
                false
            )
            return VHConnectEventListItem(view).apply {
                containerView.findViewById<ImageView>(R.id.eventImage).clipToOutline = true
            }
        }
    }

    fun update(item: EventItemRes) {
        // Any value ending in y or Y counts as a team prize, so "Y" gives true and "N" gives
        // false. The result picks between the two fixed labels set below.
        val isTeam = item.teamPrizeYn.endsWith("y", ignoreCase = true)
        // The default square drawable shows while loading and stays if the load fails. This means
        // a recycled row shows it instead of the previous event's picture.
        Glide.with(containerView.findViewById<AppCompatImageView>(R.id.eventImage))
            .load(item.eventPrizeThumbnail)
            .placeholder(R.drawable.dft_netple_square)
            .error(R.drawable.dft_netple_square)
            .into(containerView.findViewById<AppCompatImageView>(R.id.eventImage))
        containerView.findViewById<TextView>(R.id.eventTitle).text = item.eventName
        containerView.findViewById<TextView>(R.id.eventProduct).text = item.eventPrizeName
        containerView.findViewById<TextView>(R.id.eventProductCount).text = item.eventLimitTxt
        containerView.findViewById<TextView>(R.id.eventType).text =
            if (isTeam) "팀 지급" else "개인지급"
    }
}
