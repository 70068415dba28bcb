/*
 * Plain holder for a notice message's type, notification number and text.
 */
package com.calvoto.android.connect.ui.chat.model

data class MessageCustomNotice(
    val type: Int,
    val notification_no: Int,
    val contents: String
)
