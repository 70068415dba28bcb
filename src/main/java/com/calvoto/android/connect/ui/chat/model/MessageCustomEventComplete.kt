/*
 * Immutable chat-message payload; the product, result number and target list are nullable and
 * default to null when omitted.
 */
package com.calvoto.android.connect.ui.chat.model

data class MessageCustomEventComplete(
    val product: EventProductItem? = null,
    val event_no: Int,
    val total_target: Int,
    val message: String,
    val type: Int,
    val event_result_no: Int? = null,
    val targets: List<UserTarget>? = null
) {
    data class EventProductItem(
        val no: Long,
        val name: String,
        val thumbnail: String
    )

    /**
     * One target: a name with its integer user number.
     */
    data class UserTarget(
        val name: String,
        val user_no: Int
    )
}
