/*
 * Completes a pending send: the pending entry is removed right away, and the callback runs later
 * on the main dispatcher.
 */
package com.calvoto.android.connect.data

import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.ui.chat.model.MessagePendingData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

fun CoroutineScope.completePendingMessage(
    messageHandler: ChannelMessageHandler,
    pendingData: MessagePendingData,
    newMessage: ChannelMessage,
) {
    messageHandler.removePendingMessage(pendingData)

    launch(Dispatchers.Main) {
        // Holding messageLoadMutex keeps this callback from interleaving with message loads and
        // incoming-message handling, which take the same lock.
        messageHandler.messageLoadMutex.withLock {
            messageHandler.messageCallback.onCompleteSendMessage(pendingData, newMessage)
        }
    }
}
