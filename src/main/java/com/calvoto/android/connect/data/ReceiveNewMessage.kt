/*
 * Processes an incoming message under the handler's load lock by converting it and checking it for
 * media, then matching it against pending sends; either branch ends with a read mark while the
 * lock is still held.
 */
package com.calvoto.android.connect.data

import com.calvoto.android.connect.extension.toChannelMessage
import com.sendbird.android.BaseMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

suspend fun CoroutineScope.receiveNewMessage(
    messageHandler: ChannelMessageHandler,
    message: BaseMessage,
) {
    messageHandler.messageLoadMutex.withLock {
        val newMessage = message.toChannelMessage()
        messageHandler.checkMediaMessage(newMessage)
        val matchedPending = messageHandler.findPendingMessage(newMessage)
        if (matchedPending != null) {
            // A matched entry without pendingData is skipped silently.
            matchedPending.pendingData?.let {
                messageHandler.onReceivedPendingMessage(it, newMessage)
            }
        } else {
            // Launched rather than awaited, so this function does not wait for it; the outer scope
            // is passed on as parentScope.
            launch(Dispatchers.Default) {
                receiveNewMessageWithLock(
                    newMessage = newMessage,
                    messageHandler = messageHandler,
                    parentScope = this@receiveNewMessage,
                )
            }
        }

        messageHandler.readMark()
    }
}
