/*
 * Backs the recommended club list with its own list of ClubInfoRes items and binds each one to a
 * VHMoimListItem row.
 */
package com.calvoto.android.connect.ui.recommend

import android.view.ViewGroup
import com.calvoto.android.connect.data.network.model.connect.ClubInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.viewholders.VHMoimListItem

class RecommendMoimListAdapter : ConnectBaseAdapter<VHMoimListItem>() {
    private val items = mutableListOf<ClubInfoRes>()
    override fun getItemCount(): Int = items.size

    /**
     * Replaces all rows with the given items, copied into this adapter's own list, so later
     * changes to the caller's list do not reach it.
     */
    fun setList(list: List<ClubInfoRes>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VHMoimListItem, position: Int) {
        items.getOrNull(position)?.let {
            holder.update(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHMoimListItem {
        return VHMoimListItem.obtain(parent)
    }
}
