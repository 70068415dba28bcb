/*
 * Bridges the SDK's get-messages callback to a suspended coroutine: each returned message becomes
 * a ChannelMessage, and when it matches a pending message, that pending entry is removed from the
 * handler.
 */
package com.calvoto.android.connect.data

import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.extension.toChannelMessage
import com.sendbird.android.BaseChannel
import com.sendbird.android.BaseMessage
import com.sendbird.android.SendBirdException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class NextMessagesCallback(
    private val continuation: Continuation<List<ChannelMessage>?>,
    private val handler: ChannelMessageHandler,
    private val lastMessageId: Long
) : BaseChannel.GetMessagesHandler {
    override fun onResult(messages: MutableList<BaseMessage>?, e: SendBirdException?) {
        // A null list resumes the caller with null, and the exception argument is not read here.
        continuation.resume(messages?.map { message ->
            message.toChannelMessage().apply {
                handler.findPendingMessage(this)?.let {
                    it.pendingData?.let { pendingMessage ->
                        handler.removePendingMessage(pendingMessage)
                    }
                }
            }
        })
    }
}
