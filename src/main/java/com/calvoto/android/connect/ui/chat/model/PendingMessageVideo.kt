/*
 * Pairs a uuid with a video URI string and an optional thumbnail.
 */
package com.calvoto.android.connect.ui.chat.model

data class PendingMessageVideo(
    val uuid: String,
    val videoUri: String,
    val thumbnailUri: String? = null,
)
