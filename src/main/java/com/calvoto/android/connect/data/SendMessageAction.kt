/*
 * Adds a message to the pending list, marks it as sending and starts its resend, all under the
 * handler's message mutex.
 */
package com.calvoto.android.connect.data

import com.calvoto.android.connect.data.model.ChannelMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock

/**
 * 메세지 전송 액션
 */
internal class SendMessageAction (
    val handler: ChannelMessageHandler,
    val message: ChannelMessage
) {
    suspend fun invoke(): Job {
        return handler.messageLoadMutex.withLock {
            handler.blockingSavePendingMessage {
                handler.pendingMessages.add(message)
            }
            message.pendingData?.status = 1
            // This blocks, still holding the lock, until Main has shown the new pending message,
            // so the UI has it before the send starts.
            runBlocking(Dispatchers.Main) {
                handler.messageCallback.onNewPendingMessage(message)
            }
            handler.resendPendingMessage(message)
        }
    }

}
