/*
 * Lists events under one fixed header row. Position 0 is always the header, and positions from 1
 * onward map to itemList shifted by one. setItems replaces the list and redraws everything. The
 * header's click action is wired once when its holder is created, so binding only touches item
 * rows.
 */
package com.calvoto.android.connect.ui.event.adapter

import android.view.ViewGroup
import com.calvoto.android.connect.data.network.model.connect.EventItemRes
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.event.vh.VHConnectEventListHeaderItem
import com.calvoto.android.connect.ui.event.vh.VHConnectEventListItem

class EventListAdapter(private val onHeaderItemClick: () -> Unit) :
    ConnectBaseAdapter<ConnectBaseViewHolder>() {

    private val itemList: MutableList<EventItemRes> = mutableListOf()

    private var VIEW_TYPE_HEADER = 0
    private val VIEW_TYPE_ITEM = 1

    // One extra row for the header at position 0
    override fun getItemCount(): Int {
        // An empty list still yields one row, the header alone.
        return itemList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> VIEW_TYPE_HEADER
            else -> VIEW_TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectBaseViewHolder {
        return if (viewType == VIEW_TYPE_HEADER) {
            VHConnectEventListHeaderItem.obtain(parent = parent, onHeaderItemClick)
        } else {
            VHConnectEventListItem.obtain(parent)
        }
    }

    override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
        (holder as? VHConnectEventListItem)?.let { vh ->
            itemList.getOrNull(position - 1)?.let { item ->
                vh.update(item)
            }
        }
    }

    fun setItems(list: List<EventItemRes>) {
        itemList.also { mutableList ->
            mutableList.clear()
            mutableList.addAll(list)
        }
        notifyDataSetChanged()
    }
}
