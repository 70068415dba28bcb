/*
 * Handles the result of re-sending a text message: on failure it sets the pending entry's status
 * back to 0 and tells the UI on Main under the handler's message mutex, and on success it converts
 * the sent message and passes it to the handler with its pending data.
 */
package com.calvoto.android.connect.data

import com.calvoto.android.connect.extension.toChannelMessage
import com.calvoto.android.connect.ui.chat.model.MessagePendingData
import com.sendbird.android.BaseChannel
import com.sendbird.android.SendBirdException
import com.sendbird.android.UserMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * 택스트 메세지 재 전송
 */
internal class ResendTextPendingMessageListener(
    val handler: ChannelMessageHandler,
    val pendingData: MessagePendingData.TextPendingData
): BaseChannel.SendUserMessageHandler {

    override fun onSent(message: UserMessage?, e: SendBirdException?) {
        // A null message counts as failure even with no exception.
        if(message == null || e != null) {
            handler.launch(Dispatchers.Main) {
                pendingData.status = 0
                // Holding the lock keeps this UI update in order with SendMessageAction, which
                // sets status 1 under the same mutex.
                handler.messageLoadMutex.withLock {
                    handler.messageCallback.onChangePendingMessageState(pendingData)
                }
            }
        } else {
            val channelMessage = message.toChannelMessage()
            handler.launch {
                handler.onReceivedPendingMessage(pendingData, channelMessage)
            }
        }
    }
}
