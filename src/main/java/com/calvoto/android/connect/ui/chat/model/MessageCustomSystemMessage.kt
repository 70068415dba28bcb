/*
 * Carries the text of a system chat message, with an optional sub-message that defaults to null.
 */
package com.calvoto.android.connect.ui.chat.model

data class MessageCustomSystemMessage(
    val message: String,
    val sub_message: String? = null,
)
