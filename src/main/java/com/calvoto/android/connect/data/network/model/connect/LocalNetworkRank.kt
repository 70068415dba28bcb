/*
 * Ranks for one round, which may be null, together with the week's name.
 */
package com.calvoto.android.connect.data.network.model.connect

data class LocalNetworkRank(
    val ranks: List<NetworkRank>? = null,
    val roundDate: Long,
    val weekDateName: String
)
