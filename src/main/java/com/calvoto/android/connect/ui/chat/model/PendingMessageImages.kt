/*
 * Pairs a uuid with a list of image URIs held as strings.
 */
package com.calvoto.android.connect.ui.chat.model

data class PendingMessageImages(
    val uuid: String,
    val imagesUri: List<String>,
)
