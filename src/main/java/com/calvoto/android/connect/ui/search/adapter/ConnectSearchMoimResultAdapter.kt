/*
 * Pages club search results into a list, with each row created as a VHMoimListItem and filled from
 * one ClubInfoRes.
 */
package com.calvoto.android.connect.ui.search.adapter

import android.view.ViewGroup
import com.calvoto.android.connect.data.network.model.connect.ClubInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.viewholders.VHMoimListItem
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter

class ConnectSearchMoimResultAdapter : RecyclerViewPagingAdapter<ClubInfoRes>() {
    override fun onCreateViewHolder(parent: ViewGroup): ConnectBaseViewHolder {
        return VHMoimListItem.obtain(parent)
    }

    /**
     * If the holder is not a VHMoimListItem, the safe cast yields null and the row is left
     * unbound.
     */
    override fun onBindViewHolder(holder: ConnectBaseViewHolder, item: ClubInfoRes, position: Int) {
        (holder as? VHMoimListItem)?.update(item)
    }
}
