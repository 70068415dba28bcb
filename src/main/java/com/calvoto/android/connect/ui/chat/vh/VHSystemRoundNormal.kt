/*
 * Shows a round system message as one or two lines. Without sub_message, the main title is hidden
 * and the message goes into the subtitle. With sub_message, the message is the main title and
 * sub_message fills the subtitle. obtain only inflates the layout.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.model.ChannelMessage

import kotlinx.android.synthetic.main.view_message_system_round_normal.view.*

class VHSystemRoundNormal(view: View) : VHSystem(view) {

    override fun updateView(message: ChannelMessage) {
        // A null systemMessage leaves the views as they were, so a recycled holder keeps the last
        // bound text.
        message.data?.systemMessage?.let { systemMessage ->
            when (systemMessage.sub_message) {
                null -> {
                    containerView.mainTitle.visibility = View.GONE
                    containerView.subTitle.text = systemMessage.message
                }
                else -> {
                    // Visibility is set back here because a holder may be reused after binding a
                    // message that hid the main title.
                    containerView.mainTitle.visibility = View.VISIBLE
                    containerView.mainTitle.text = systemMessage.message

                    containerView.subTitle.text = systemMessage.sub_message
                }
            }
        }
    }

    companion object {
        fun obtain(parent: ViewGroup): VHSystemRoundNormal {
            return VHSystemRoundNormal(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_message_system_round_normal, parent, false)
            )
        }
    }
}
