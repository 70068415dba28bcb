/*
 * Carries one page of connect rounds as a recycler-view item with view type 2; lastOffset defaults
 * to -1.
 */
package com.calvoto.android.connect.data.network.model.connect

import com.calvoto.android.connect.ui.views.IRecyclerViewAdapterViewType

data class ConnectRoundList(
    val lastOffset: Int = -1,
    var list: List<ConnectRoundInfoRes>,
    val size: Int,
    val totalCount: Int
) : IRecyclerViewAdapterViewType {
    final override val viewtype: Int
        get() = 2
}
