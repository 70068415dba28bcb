/*
 * Base holder for the user's own messages. Its init hooks the message ViewStub so that the
 * inflated bubble gets its background and, when the subclass allows it, the long-press menu. It
 * also wires the error button to a resend/delete dialog. Each bind refreshes the time text and the
 * long-press listener on the message text.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.views.WrapWidthTextView
import com.calvoto.android.connect.ui.views.dialog.ConnectListDialog

abstract class VHMyMessage(view: View) : IVHConnectMessage(view) {
    init {
        // This listener fires only when the stub inflates, so the popup decision made here is not
        // revisited on later binds, and updateView refreshes the text view's listener instead.
        containerView.findViewById<ViewStub>(R.id.messageContainer).setOnInflateListener { _, inflated ->
            inflated.setBackgroundResource(R.drawable.d_bg_messge_my_content)
            if (canShowMessagePopup()) {
                inflated.setOnLongClickListener { showMessagePopupDialog(it) }
            } else {
                inflated.setOnLongClickListener(null)
            }
        }
        containerView.findViewById<ImageView>(R.id.btnMsgError).setOnClickListener { showRetryDialog(it) }
    }

    protected fun showRetryDialog(v: View) {
        // Messages that are not pending are ignored, so the error button only acts on unsent
        // messages.
        if (message.isPendingMessage) {
            val chatDetailActivity = v.context as? ChatDetailActivity ?: return
            ConnectListDialog.show(chatDetailActivity, null, arrayOf("재전송", "삭제")) {
                // Index 0 resends and index 1 deletes, matching the order of the array above.
                if (it == 0) chatDetailActivity.resendPendingMessage(message)
                else if (it == 1) chatDetailActivity.removePendingMessage(message)
            }
        }
    }

    override fun updateView(message: ChannelMessage, beforeMessage: ChannelMessage?, afterMessage: ChannelMessage?) {
        // The super call sets message and the margin first, so the popup check below sees the
        // newly bound message.
        super.updateView(message, beforeMessage, afterMessage)
        containerView.findViewById<AppCompatTextView>(R.id.date).text = message.timeText
        containerView.findViewById<WrapWidthTextView>(R.id.msg).run {
            if (canShowMessagePopup()) {
                setOnLongClickListener { showMessagePopupDialog(it) }
            } else {
                setOnLongClickListener(null)
            }
        }
    }

    open fun updateStatus(message: ChannelMessage) {}
}
