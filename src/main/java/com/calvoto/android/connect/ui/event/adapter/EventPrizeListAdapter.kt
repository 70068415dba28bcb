/*
 * A paged list of prize items, each shown by a VHConnectEventPrizeItem. RecyclerViewPagingAdapter
 * hands the bind method the item for each row, so this adapter keeps no list of its own and only
 * creates and fills holders.
 */
package com.calvoto.android.connect.ui.event.adapter

import android.view.ViewGroup
import com.calvoto.android.connect.data.network.model.plusshop.PlanItemDto
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.event.vh.VHConnectEventPrizeItem
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter

class EventPrizeListAdapter : RecyclerViewPagingAdapter<PlanItemDto>() {

    override fun onCreateViewHolder(parent: ViewGroup): ConnectBaseViewHolder {
        return VHConnectEventPrizeItem.obtain(parent)
    }

    override fun onBindViewHolder(
        holder: ConnectBaseViewHolder,
        item: PlanItemDto,
        position: Int
    ) {
        (holder as? VHConnectEventPrizeItem)?.update(item)
    }
}
