/*
 * Shows a plain text message from another member. obtain reveals the msg view once, and updateView
 * writes message.message into it on every bind. The overrides expose the same string to the chat's
 * clipboard and notification actions, and gate the notice action on the viewer's role in the
 * connect info.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.ui.chat.IConnectInfoProvider
import com.calvoto.android.connect.ui.views.WrapWidthTextView

class VHOtherMessgeText(view: View): VHOtherMessage(view) {

    companion object {
        fun obtain(parent: ViewGroup): VHOtherMessgeText {
            val view = LayoutInflater.from(parent.context)
                .inflate(AppResources.Layout2.view_message_other_base, parent, false)

            // Visibility is set only here because updateView never changes it, so it persists
            // across rebinds.
            return VHOtherMessgeText(view).apply {
                containerView.findViewById<WrapWidthTextView>(AppResources.id.msg).apply {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    override fun updateView(message: ChannelMessage) {
        containerView.findViewById<WrapWidthTextView>(AppResources.id.msg).apply {
            text = message.message
        }
    }
    /**
     * The clipboard and notification overrides both return the raw message text unchanged.
     */
    override fun canCopyToClipboard(): Boolean = true
    override fun getMessageToClipboard(): String = message.message
    override fun getMessageToNotification(): String = message.message

    // Only members with role 1 or 2 may turn a message into a notice
    override fun canMessageToNotice(): Boolean =
        ((context as? IConnectInfoProvider)?.connectInfo?.member?.role ?: 0) in listOf(Define.USER_MOIM_ROLE_LEADER, Define.USER_MOIM_ROLE_STEP)
}
