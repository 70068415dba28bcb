/*
 * Shows a pre-round system notice: obtain only inflates the layout, and updateView copies
 * data.systemMessage.message into the content text, which is cleared when the data or the system
 * message is null.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.model.ChannelMessage

class VHSystemRoundBefore(view: View) : VHSystem(view) {

    companion object {
        fun obtain(parent: ViewGroup): VHSystemRoundBefore {

            val v = LayoutInflater.from(parent.context).inflate(
                AppResources.Layout2.view_message_system_round_before,
                parent,
                false
            )

            // No listeners or clipping are set up, since this layout only displays text.
            return VHSystemRoundBefore(v)
        }
    }

    override fun updateView(message: ChannelMessage) {
        containerView.findViewById<TextView>(AppResources.Id.content).text =
            message.data?.systemMessage?.message
    }
}
