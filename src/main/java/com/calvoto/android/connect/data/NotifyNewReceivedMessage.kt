/*
 * Forwards a received message to messageCallback on the calling thread.
 */
package com.calvoto.android.connect.data

import com.calvoto.android.connect.data.model.ChannelMessage

internal suspend fun ChannelMessageHandler.notifyNewReceivedMessage(message: ChannelMessage) {
    messageCallback.onNewReceivedMessage(message)
}
