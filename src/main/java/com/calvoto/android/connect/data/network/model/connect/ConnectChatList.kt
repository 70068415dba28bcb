package com.calvoto.android.connect.data.network.model.connect

/**
 * A page of "my/connects"; lastOffset is where the next page starts.
 */
data class ConnectChatList(
    val lastOffset: Int = -1,
    var list: List<ConnectChatCommonRes>,
    val size: Int,
    val totalCount: Int
)
