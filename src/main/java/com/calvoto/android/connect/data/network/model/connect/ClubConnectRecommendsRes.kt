/*
 * Holds one page of recommended clubs with its offset, size and total count, and can be shown as a
 * recycler item.
 */
package com.calvoto.android.connect.data.network.model.connect

import com.calvoto.android.connect.ui.views.IRecyclerViewAdapterViewType

data class ClubConnectRecommendsRes(
    val clubs: List<ClubInfoRes>,
    val offset: Int,
    val size: Int,
    val totalCount: Int
) : IRecyclerViewAdapterViewType {
    /**
     * Constant 6 sets this item's view type, apart from ClubInfoList's 1.
     */
    override val viewtype: Int
        get() = 6
}
