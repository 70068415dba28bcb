/*
 * Resumes a suspended load with the previous-message page converted to ChannelMessage, or with
 * null for a null list, and clears the handler's more-messages flag when the page is short.
 */
package com.calvoto.android.connect.data

import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.extension.toChannelMessage
import com.sendbird.android.BaseMessage
import com.sendbird.android.SendBirdException
import com.sendbird.android.PreviousMessageListQuery
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class PrevMessagesCallback(
    private val continuation: Continuation<List<ChannelMessage>?>,
    private val handler: ChannelMessageHandler
) : PreviousMessageListQuery.MessageListQueryResult {
    override fun onResult(messages: MutableList<BaseMessage>?, e: SendBirdException?) {
        // Fewer than 200 results means there are no older messages left to load
        if (messages != null && messages.size < 200) {
            handler.hasBeforeMoreMessage = false
        }
        continuation.resume(messages?.map { it.toChannelMessage() })
    }
}
