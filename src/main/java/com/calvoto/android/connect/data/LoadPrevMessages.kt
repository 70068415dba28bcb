/*
 * Loads one page of older messages unless a query is already running or no older ones remain, and
 * posts any non-null result to the callback on the main thread.
 */
package com.calvoto.android.connect.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal suspend fun ChannelMessageHandler.loadPrevMessages(scope: CoroutineScope) {
    if (isRunningPrevQuery || !hasBeforeMoreMessage) {
        return
    }
    isRunningPrevQuery = true
    try {
        doLoadPrevMessages()?.let { receivedMessages ->
            messageLoadMutex.withLock {
                scope.launch(Dispatchers.Main) {
                    messageCallback.onLoadedPreviousMessage(receivedMessages)
                }
            }
        }
    } finally {
        // Reset even when loading throws, so later calls are not blocked.
        isRunningPrevQuery = false
    }
}
