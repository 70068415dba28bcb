/*
 * Feeds a RecyclerView with a member list topped by a header row. The header shows the member
 * count and carries an "all" button that hands the whole list to onClickGroupHeaderEvent. Adapter
 * position 0 is the header, so every data index is the adapter position minus one, in binding and
 * in click handlers alike. updateList replaces the data and redraws everything. selectedSortIndex
 * is passed into each item's binding.
 */
package com.calvoto.android.connect.ui.membermanage.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calvoto.android.connect.AppResources.Id
import com.calvoto.android.connect.data.network.model.connect.MemberInfoDetailRes
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.viewholders.VHConnectMemberManageListHeader
import com.calvoto.android.connect.ui.viewholders.VHConnectMemberManageListItem

class MemberManageListAdapter(
        private val groupActiveType: Int,
        internal val onClickMemberOption: (MemberInfoDetailRes) -> Unit,
        private val onClickGroupHeaderEvent: ((MutableList<MemberInfoDetailRes>) -> Unit)? = null
) : ConnectBaseAdapter<ConnectBaseViewHolder>() {
    companion object {
        const val type_header = 0
        const val type_item = 1
    }

    /**
     * Holds the member data without the header, so member i appears at adapter position i + 1.
     */
    val items = mutableListOf<MemberInfoDetailRes>()
    /**
     * Changing this does not trigger a rebind. It takes effect on the next bind, such as after
     * updateList.
     */
    var selectedSortIndex: Int = 0

    /**
     * Position 0 is always the header. Because getItemCount returns 0 for an empty list, an empty
     * adapter shows no header at all.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> type_header
        else -> type_item
    }

    // One extra row for the header, but only when there are items
    override fun getItemCount(): Int = items.size.takeIf { it != 0 }?.let { it + 1 } ?: 0
    /**
     * Replaces the contents in place, so the list the header callback received earlier reflects
     * the new data.
     */
    fun updateList(list: List<MemberInfoDetailRes>) {
        items.clear()
        items.addAll(list)

        // Redraws every row, including the header count, without item animations.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
        if (position == 0) {
            (holder as? VHConnectMemberManageListHeader)?.let {
                // Counts only members; for 3 items the adapter has 4 rows and the header shows 3.
                it.containerView.findViewById<TextView>(Id.headerMemberCount)?.text = items.size.toString()
            }
            return
        }

        // getOrNull skips binding if the position has no matching member.
        items.getOrNull(position - 1)?.let { info ->
            (holder as? VHConnectMemberManageListItem)?.let { vh -> vh.update(info, selectedSortIndex) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectBaseViewHolder = when (viewType) {
        type_header -> VHConnectMemberManageListHeader.obtain(parent, groupActiveType).apply {

            containerView.findViewById<TextView>(Id.btnEventAll).setOnClickListener {
                // Passes the adapter's own mutable list, not a copy, so any change the callback
                // makes alters the adapter's data.
                onClickGroupHeaderEvent?.invoke(items)
            }
        }
        type_item -> VHConnectMemberManageListItem.obtain(parent).apply {
            containerView.findViewById<ImageView>(Id.icoDown).setOnClickListener {
                // bindingAdapterPosition is -1 when the row is unbound, giving index -2. getOrNull
                // then returns null and the click is ignored.
                items.getOrNull(bindingAdapterPosition - 1)?.let { info -> onClickMemberOption(info) }
            }
        }
        else -> VHConnectMemberManageListItem.obtain(parent).apply {
            // Any other view type is built and wired the same way as an item row.
            containerView.findViewById<ImageView>(Id.icoDown).setOnClickListener {
                items.getOrNull(bindingAdapterPosition - 1)?.let { info -> onClickMemberOption(info) }
            }
        }
    }
}
