/*
 * Carries one member's grade, nickname, rank and local network data as a single recycler list row.
 */
package com.calvoto.android.connect.data.network.model.connect

import com.calvoto.android.connect.ui.views.IRecyclerViewAdapterViewType

data class LocalNetworkSummary(
    val bgrade: Int,
    val bgradeName: String?,
    val grade: String,
    val gradeName: String,
    val lastRanks: LocalNetworkRank? = null,
    val localNetwork: LocalNetwork? = null,
    val nickName: String,
    var sigungu: String? = null,
    val bcode: Int? = null,
    val userNo: Int,
) : IRecyclerViewAdapterViewType {
    /**
     * Every instance reports the fixed view type 3, so the adapter can pick this row's layout from
     * that number.
     */
    override val viewtype: Int
        get() = 3
}
