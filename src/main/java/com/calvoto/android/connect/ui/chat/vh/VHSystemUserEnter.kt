/*
 * Shows a user-enter system message by copying data.enterUser.message into the content text view,
 * which is set to null if either is missing. obtain inflates the row layout against the parent
 * without attaching it.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.model.ChannelMessage

class VHSystemUserEnter(view: View)
    : VHSystem(view) {

    override fun updateView(message: ChannelMessage) {
        containerView.findViewById<TextView>(AppResources.Id.content).apply {
            text = message.data?.enterUser?.message
        }
    }

    companion object {

        fun obtain(parent: ViewGroup): VHSystemUserEnter {
            val view = LayoutInflater.from(parent.context).inflate(AppResources.Layout2.view_message_system_user_enter, parent, false)

            return VHSystemUserEnter(view)
        }
    }
}
