/*
 * Turns the result of a previous-message query into a Paging LoadResult and resumes the waiting
 * coroutine with it.
 */
package com.calvoto.android.connect.viewmodel

import androidx.paging.PagingSource
import com.sendbird.android.BaseMessage
import com.sendbird.android.SendBirdException
import com.sendbird.android.PreviousMessageListQuery
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class MessageListCallback(
    private val continuation: Continuation<Any?>
) : PreviousMessageListQuery.MessageListQueryResult {
    override fun onResult(list: MutableList<BaseMessage>?, e: SendBirdException?) {
        if (list != null) {
            // The page has no previous key and a next key of 1L.
            continuation.resume(PagingSource.LoadResult.Page(list, null, 1L))
        } else {
            // If the list is null, the SDK exception is wrapped as a Paging error instead.
            continuation.resume(PagingSource.LoadResult.Error<Long, BaseMessage>(e!!))
        }
    }
}
