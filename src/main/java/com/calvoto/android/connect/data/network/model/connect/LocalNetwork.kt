/*
 * Connect entry for one chatroom and round, with an optional rank of the user's own.
 */
package com.calvoto.android.connect.data.network.model.connect

data class LocalNetwork(
    val chatroomId: String,
    val connectNo: Int,
    val isJoin: Int,
    val myRank: NetworkRank? = null,
    val roundDate: Long
)
