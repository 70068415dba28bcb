/*
 * Immutable value carrying close text, two integer codes and a Long close_date.
 */
package com.calvoto.android.connect.ui.chat.model

data class MessageCustomClose(
    val contents: String,
    val connect_type: Int,
    val close_date: Long,
    val type: Int
)
