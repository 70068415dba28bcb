/*
 * Removes a pending message by uuid inside the handler's blocking save block, then releases its
 * upload in UploadManager, which happens even when no entry matched.
 */
package com.calvoto.android.connect.data

import com.calvoto.android.connect.ui.chat.model.MessagePendingData
import com.calvoto.android.connect.util.uploader.UploadManager
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.releasePendingMessage(
    messageHandler: ChannelMessageHandler,
    pendingData: MessagePendingData,
) {
    messageHandler.blockingSavePendingMessage {
        messageHandler.pendingMessages.apply {
            // Search from the end for the pending message with the same uuid
            var indicator = -1
            // Starting the iterator at size and walking backward finds the last entry with this
            // uuid; right after previous() returns it, nextIndex() is that entry's index.
            listIterator(messageHandler.pendingMessages.size).run {
                while (this.hasPrevious()) {
                    if (this.previous().pendingData?.uuid == pendingData.uuid) {
                        indicator = nextIndex()
                        break
                    }
                }
            }

            when {
                indicator != -1 -> removeAt(indicator)
            }
        }
    }
    UploadManager.releaseByUUID(pendingData.uuid)
}
