/*
 * Pages round search results into a list, with each row created as a VHConnectListItem by the base
 * adapter's hook and filled from one ConnectRoundInfoRes.
 */
package com.calvoto.android.connect.ui.search.adapter

import android.view.ViewGroup
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.viewholders.VHConnectListItem
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter

class ConnectSearchRoundResultAdapter : RecyclerViewPagingAdapter<ConnectRoundInfoRes>() {
    override fun onCreateViewHolder(parent: ViewGroup): ConnectBaseViewHolder {
        return VHConnectListItem.obtain(parent)
    }

    /**
     * If the holder is of any other type, the safe cast yields null and the row keeps whatever it
     * showed before.
     */
    override fun onBindViewHolder(holder: ConnectBaseViewHolder, item: ConnectRoundInfoRes, position: Int) {
        (holder as? VHConnectListItem)?.update(item)
    }
}
