/*
 * Holds a response of club rounds, with an optional last offset and list but a required total
 * count.
 */
package com.calvoto.android.connect.data.network.model.connect

data class ClubRoundsRes(
    val lastOffset: Int? = null,
    val rounds: List<ConnectRoundInfoRes>? = null,
    val totalCount: Int
)
