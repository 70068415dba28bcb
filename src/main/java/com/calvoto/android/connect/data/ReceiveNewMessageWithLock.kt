package com.calvoto.android.connect.data

import com.calvoto.android.connect.data.model.ChannelMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

/**
 * Hands a new message that matched no pending message to the callback, once the message lock is
 * free again, so it never lands in the middle of a load.
 */
internal suspend fun receiveNewMessageWithLock(
    newMessage: ChannelMessage,
    messageHandler: ChannelMessageHandler,
    parentScope: CoroutineScope,
) {
    messageHandler.messageLoadMutex.withLock {
        messageHandler.notifyNewReceivedMessage(newMessage)
    }
}
