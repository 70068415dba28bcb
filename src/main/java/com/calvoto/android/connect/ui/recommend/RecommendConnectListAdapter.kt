/*
 * Turns paged ConnectRoundInfoRes items into rows. The paging base class supplies each item with
 * its position, and the item is drawn by a VHConnectListItem made in onCreateViewHolder.
 */
package com.calvoto.android.connect.ui.recommend

import android.view.ViewGroup
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.viewholders.VHConnectListItem
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter

class RecommendConnectListAdapter : RecyclerViewPagingAdapter<ConnectRoundInfoRes>() {
    override fun onCreateViewHolder(parent: ViewGroup): ConnectBaseViewHolder {
        return VHConnectListItem.obtain(parent)
    }

    /**
     * position is not used. With the safe cast, a holder that is not a VHConnectListItem is
     * skipped rather than failing.
     */
    override fun onBindViewHolder(
        holder: ConnectBaseViewHolder,
        item: ConnectRoundInfoRes,
        position: Int
    ) {
        (holder as? VHConnectListItem)?.update(item)
    }
}
