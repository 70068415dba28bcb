/*
 * After a reconnect, fetches messages newer than the last known one under the handler's load lock,
 * passes any result to the callback on the default dispatcher, and marks the channel read.
 */
package com.calvoto.android.connect.data

import com.calvoto.android.connect.data.model.ChannelMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

suspend fun CoroutineScope.loadMessagesAfterReconnect(
    messageHandler: ChannelMessageHandler,
    lastMessage: ChannelMessage,
) {
    messageHandler.messageLoadMutex.withLock {
        val newMessages = messageHandler.doLoadNextMessages(lastMessage.message_id)
        // A null result skips the callback but still reaches readMark.
        if (newMessages != null) {
            launch(Dispatchers.Default) {
                messageHandler.messageCallback.onLoadedNextMessage(newMessages)
            }
        }

        messageHandler.readMark()
    }
}
