/*
 * Row holder for one prize. obtain inflates the row and clips its image to the outline once.
 * update loads the thumbnail with Glide and shows the item name and a formatted price.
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
import com.calvoto.android.connect.data.network.model.plusshop.PlanItemDto
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import java.text.DecimalFormat

class VHConnectEventPrizeItem(view: View) : ConnectBaseViewHolder(view) {

    companion object {
        /**
         * One instance is shared by every holder. The pattern groups digits by thousands, so
         * 1234567 formats as 1,234,567.
         */
        val decimalFormat = DecimalFormat("#,###")

        fun obtain(parent: ViewGroup): VHConnectEventPrizeItem {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.view_connect_event_prize_list_item,
                parent,
                false
            )
            return VHConnectEventPrizeItem(view).apply {
                containerView.findViewById<ImageView>(R.id.prizeImage).clipToOutline = true
            }
        }
    }

    fun update(item: PlanItemDto) {
        Glide.with(containerView.findViewById<AppCompatImageView>(R.id.prizeImage))
            .load(item.thumbImg)
            .placeholder(R.drawable.dft_netple_square)
            .error(R.drawable.dft_netple_square)
            .into(containerView.findViewById<AppCompatImageView>(R.id.prizeImage))
        containerView.findViewById<TextView>(R.id.prizeTitle).text = item.itemDtlName
        // The amount is converted to Int before formatting and gets a fixed suffix, so 15000 shows
        // as 15,000 followed by that suffix. A null amount leaves the price blank.
        containerView.findViewById<TextView>(R.id.prizePrice).text =
            item.realAmt?.let { "${decimalFormat.format(it.toInt())}원" } ?: ""
    }
}
