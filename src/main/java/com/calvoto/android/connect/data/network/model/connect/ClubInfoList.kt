/*
 * Holds a page of clubs with paging counts, and can be shown as a recycler item of view type 1.
 */
package com.calvoto.android.connect.data.network.model.connect

import com.calvoto.android.connect.ui.views.IRecyclerViewAdapterViewType

/**
 * lastOffset defaults to -1, and list is a var, so it can be replaced after construction.
 */
data class ClubInfoList(
    val lastOffset: Int = -1,
    var list : List<ClubInfoRes>,
    val size : Int,
    val totalCount : Int
) : IRecyclerViewAdapterViewType {
    override val viewtype: Int
        get() = 1
}
