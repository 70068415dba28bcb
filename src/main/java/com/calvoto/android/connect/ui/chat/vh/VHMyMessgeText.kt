/*
 * Shows a text message the user sent, including messages that are still waiting to be sent. A
 * pending message takes its text from its pending data, hides the date and the date divider, and
 * cannot be copied or turned into a notice. A sent message shows message.message and its time
 * text. updateView binds the text and then the status. The public updateStatus lets a caller
 * refresh only the error button and the date when a send attempt changes the message's pending
 * state.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.ui.chat.IConnectInfoProvider
import com.calvoto.android.connect.ui.chat.model.MessagePendingData
import com.calvoto.android.connect.ui.views.WrapWidthTextView

/**
 * 텍스트 타입의 메시지
 * 사용자가 입력한 메시지
 */
public open class VHMyMessgeText internal constructor(
    view: View,
) : VHMyMessage(view) {

    /**
     * Shows the message text view of the shared base layout; unlike the notice holder, no stub is
     * inflated here.
     */
    init {
        containerView.findViewById<WrapWidthTextView>(AppResources.Id.msg).run {
            visibility = View.VISIBLE
        }
    }

    override fun canCopyToClipboard(): Boolean {
        return !message.isPendingMessage
    }

    override fun canMessageToNotice(): Boolean {
        return if (message.isPendingMessage) {
            false
        } else {
            // The role falls back to 0 when the context is not an IConnectInfoProvider or when any
            // link down to the member is null; only the leader and step roles may turn a message
            // into a notice.
            val userRole = (context as? IConnectInfoProvider)?.connectInfo?.member?.role ?: 0
            userRole in listOf(Define.USER_MOIM_ROLE_LEADER, Define.USER_MOIM_ROLE_STEP)
        }
    }

    override fun getMessageToClipboard(): String {
        return message.message
    }

    override fun getMessageToNotification(): String {
        return message.message
    }

    override val isVisiableDateDivider: Boolean get() {
        return if (message.isPendingMessage) false else super.isVisiableDateDivider
    }

    /**
     * Stores the new message first so that the private updateStatus reads its current pending
     * state; the message text is not rebound.
     */
    public override fun updateStatus(message: ChannelMessage) {
        this.message = message
        updateStatus()
    }

    override fun updateView(message: ChannelMessage) {
        if (message.isPendingMessage) {
            // If the pending data is not text pending data, the safe cast yields null and the view
            // is left with no text.
            containerView.findViewById<WrapWidthTextView>(AppResources.Id.msg).text = (message.pendingData as? MessagePendingData.TextPendingData)?.text
        } else {
            containerView.findViewById<WrapWidthTextView>(AppResources.Id.msg).text = message.message
        }
        updateStatus()
    }

    private fun updateStatus() {
        if (message.isPendingMessage) {
            // 전송 대기 중(1)이 아니면 오류 버튼을 표시
            when (message.pendingData?.status) {
                // In both pending branches the date is INVISIBLE rather than GONE, so it keeps its
                // layout space while hidden.
                1 -> {
                    containerView.findViewById<ImageView>(AppResources.Id.btnMsgError).visibility = View.GONE
                    containerView.findViewById<AppCompatTextView>(AppResources.Id.date).visibility = View.INVISIBLE
                }
                else -> {
                    containerView.findViewById<ImageView>(AppResources.Id.btnMsgError).visibility = View.VISIBLE
                    containerView.findViewById<AppCompatTextView>(AppResources.Id.date).visibility = View.INVISIBLE
                }
            }
        } else {
            // A sent message hides the error button and shows its time text in the date view.
            containerView.findViewById<ImageView>(AppResources.Id.btnMsgError).visibility = View.GONE
            containerView.findViewById<AppCompatTextView>(AppResources.Id.date).visibility = View.VISIBLE
            containerView.findViewById<AppCompatTextView>(AppResources.Id.date).text = message.timeText
        }
    }

    public companion object {

        /**
         * Only inflates the base layout; the init block then makes the message text view visible.
         */
        fun obtain(parent: ViewGroup): VHMyMessgeText {
            val messageView: View = LayoutInflater.from(parent.context).inflate(AppResources.Layout.view_message_my_base, parent, false)
            return VHMyMessgeText(messageView)
        }
    }
}
