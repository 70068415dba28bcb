/*
 * Holds a vote's number, status, title and optional list of titled items.
 */
package com.calvoto.android.connect.ui.chat.model

data class MessageCustomVote(
    val voting_no: Int,
    val status: Int,
    val title: String,
    val items: List<VoteItem>?,
) {
    data class VoteItem(
        val title: String,
    )
}
