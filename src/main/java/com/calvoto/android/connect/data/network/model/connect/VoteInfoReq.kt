/*
 * Vote request keyed by the required votingNo; items and registrantNo default to null.
 */
package com.calvoto.android.connect.data.network.model.connect

data class VoteInfoReq constructor(
    val items: List<VotingItemReq>? = null,
    val registrantNo: Int? = null,
    val votingNo: Int
)
