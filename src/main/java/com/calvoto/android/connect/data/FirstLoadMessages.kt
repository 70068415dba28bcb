/*
 * Under messageLoadMutex, loads the previous page and posts it to the callback on the main thread
 * with pendingMessages appended after it, then calls readMark.
 */
package com.calvoto.android.connect.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal suspend fun ChannelMessageHandler.firstLoadMessages(scope: CoroutineScope) {
    messageLoadMutex.withLock {
        doLoadPrevMessages()?.let { messages ->
            scope.launch(Dispatchers.Main) {
                messageCallback.onLoadedPreviousMessage(messages + pendingMessages)
            }
        }
        readMark()
    }
}
