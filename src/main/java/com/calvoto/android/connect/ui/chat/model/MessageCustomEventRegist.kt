/*
 * Immutable chat-message payload of one integer number and four required text fields.
 */
package com.calvoto.android.connect.ui.chat.model

data class MessageCustomEventRegist(
    val connect_no: Int,
    val message: String,
    val event_title_name: String,
    val product_title_name: String,
    val thumbnail_title: String
)
