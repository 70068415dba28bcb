/*
 * Feeds a RecyclerView with a flat member list for search results, with no header. Adapter
 * positions map one-to-one onto items. updateList swaps the data and redraws everything. Each
 * row's down icon reports that row's member through onClickMemberOption.
 */
package com.calvoto.android.connect.ui.membermanage.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.calvoto.android.connect.AppResources.Id
import com.calvoto.android.connect.data.network.model.connect.MemberInfoDetailRes
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.viewholders.VHConnectMemberManageListItem

class MemberManageSearchListAdapter(
        val context: Context,
        internal val onClickMemberOption: (MemberInfoDetailRes) -> Unit
) : ConnectBaseAdapter<VHConnectMemberManageListItem>() {
    val items = mutableListOf<MemberInfoDetailRes>()

    override fun getItemCount(): Int = items.size
    /**
     * Clears and refills the existing list, then redraws every row.
     */
    fun updateList(list: List<MemberInfoDetailRes>) {
        items.clear()
        items.addAll(list)

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VHConnectMemberManageListItem, position: Int) {
        // Always binds with sort index 0, whatever sort the full member list uses.
        items.getOrNull(position)?.let { info -> holder.update(info, 0) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHConnectMemberManageListItem = VHConnectMemberManageListItem.obtain(parent).apply {
        containerView.findViewById<ImageView>(Id.icoDown).setOnClickListener {
            // No offset is needed here. An unbound row gives -1, getOrNull returns null, and the
            // click does nothing.
            items.getOrNull(bindingAdapterPosition)?.let { info -> onClickMemberOption(info) }
        }
    }
}
