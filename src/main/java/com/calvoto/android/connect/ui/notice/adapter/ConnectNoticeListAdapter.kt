/*
 * Turns paged NotificationInfoRes items into list rows. The paging base class hands each item to
 * onBindViewHolder, which passes it to a VHConnectNoticeListItem made in onCreateViewHolder.
 */
package com.calvoto.android.connect.ui.notice.adapter

import android.view.ViewGroup
import com.calvoto.android.connect.data.network.model.connect.NotificationInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.viewholders.VHConnectNoticeListItem
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter

class ConnectNoticeListAdapter : RecyclerViewPagingAdapter<NotificationInfoRes>() {
    override fun onCreateViewHolder(parent: ViewGroup): ConnectBaseViewHolder {
        return VHConnectNoticeListItem.obtain(parent)
    }

    /**
     * With the safe cast, a holder of any other type is left unbound instead of throwing
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: ConnectBaseViewHolder, item: NotificationInfoRes, position: Int) {
        (holder as? VHConnectNoticeListItem)?.update(item)
    }

}
