/*
 * Wraps the text of one pending message in a data class.
 */
package com.calvoto.android.connect.ui.chat.model

data class PendingMessageText(
    val text: String,
)
