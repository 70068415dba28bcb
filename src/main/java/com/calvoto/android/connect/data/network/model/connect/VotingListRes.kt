/*
 * Holds one page of voting summaries with paging fields; every field is nullable and defaults to
 * null.
 */
package com.calvoto.android.connect.data.network.model.connect

data class VotingListRes (
    val filter: Int? = null,
    val page: Int? = null,
    val size: Int? = null,
    val totalCount: Int? = null,
    val votings: List<VotingSummaryRes>? = null
)
