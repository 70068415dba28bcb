/*
 * Models an unsent chat message as text, images or video, each sharing a mutable uuid, a fixed
 * connectNo and a nullable status that starts null.
 */
package com.calvoto.android.connect.ui.chat.model

import android.net.Uri

sealed class MessagePendingData(
    var uuid: String,
    val connectNo: Int,
    var status: Int? = null
) {
    /**
     * Values for status; a new subclass instance holds null until one of these is set.
     */
    companion object {
        const val STATUS_FAIL = 0
        const val STATUS_PROGRESS = 1
    }

    class TextPendingData(
        uuid: String,
        connectNo: Int,
        val text: String,
    ): MessagePendingData(uuid, connectNo)

    class ImagePendingData(
        uuid: String,
        connectNo: Int,
        val imagesUri: List<String>,
    ): MessagePendingData(uuid, connectNo) {
        /**
         * Parses each stored string into a Uri, keeping the list order.
         */
        fun imageUriList(): List<Uri> {
            return this.imagesUri.map(Uri::parse)
        }
    }

    class VedioPendingData(
        uuid: String,
        connectNo: Int,
        val videoUri: String,
        val thumbnailUri: String? = null,
    ): MessagePendingData(uuid, connectNo)
}
