/*
 * Shows a chat message about an event registration as a card with a prize image, an event name and
 * a prize name, and opens the event list when its detail button is tapped. obtain inflates the
 * layout and attaches the click listener once per holder. updateView runs for each bound message
 * and only refreshes the image and texts.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.ui.chat.IConnectInfoProvider
import com.calvoto.android.connect.ui.event.ConnectEventListActivity

import kotlinx.android.synthetic.main.view_message_system_round_event_regist.view.*

class VHSystemRoundEventRegist(view: View) : VHSystem(view) {

    // A tap only opens the event list when the view's context implements IConnectInfoProvider and
    // has a non-null connectInfo; otherwise nothing happens.
    private fun onClickDetail(v: View) {
        val context = v.context
        (context as? IConnectInfoProvider)?.connectInfo?.let {
            context.startActivity(ConnectEventListActivity.newIntent(context, it))
        }
    }

    override fun updateView(message: ChannelMessage) {
        // With no thumbnail the image is cleared, so a recycled holder never keeps the previous
        // message's prize picture. A null placeholder leaves the view blank while loading.
        message.data?.systemEventRegist?.thumbnail_title?.let {
            Glide.with(containerView.prizeImage)
                .load(it)
                .placeholder(null)
                .into(containerView.prizeImage)
        } ?: containerView.prizeImage.setImageDrawable(null)

        containerView.event.text = message.data?.systemEventRegist?.event_title_name
        containerView.prize.text = message.data?.systemEventRegist?.product_title_name
    }

    companion object {
        fun obtain(parent: ViewGroup): VHSystemRoundEventRegist {
            return VHSystemRoundEventRegist(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_message_system_round_event_regist, parent, false)
            )
                .apply {
                    containerView.btnDetail.setOnClickListener(this::onClickDetail)
                }
        }
    }
}
