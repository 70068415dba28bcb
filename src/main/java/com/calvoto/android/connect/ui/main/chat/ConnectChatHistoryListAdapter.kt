/*
 * Pages round history records into rows bound by VHConnecChatHistoryListItem and adds date section
 * headers. The decoration hooks compare neighbouring items' roundDateHeaderText, so a header
 * appears above the first row of each date group and displays that group's text.
 */
package com.calvoto.android.connect.ui.main.chat

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.AppResources.id
import com.calvoto.android.connect.data.network.model.connect.RoundConnectRecordRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.viewholders.VHConnecChatHistoryListItem
import com.calvoto.android.connect.ui.views.ISectionDecoration
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter

class ConnectChatHistoryListAdapter : RecyclerViewPagingAdapter<RoundConnectRecordRes>(),
    ISectionDecoration
{

    override fun hasSectionDecorationView(
        position: Int,
        holder: RecyclerView.ViewHolder
    ): Boolean {
        // At position 0, prevItem is null, so the first row gets a header whenever its text is
        // non-null; for header texts A, A, B, headers appear at positions 0 and 2.
        val prevItem = itemList.getOrNull(position-1)
        val item = itemList.getOrNull(position)

        return prevItem?.roundDateHeaderText != item?.roundDateHeaderText
    }

    override fun onBindSectionDecorationView(
        sectionView: View,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        sectionView.findViewById<AppCompatTextView>(id.sectionTitle).let {
            // A position past the list end gives a null item, which leaves the title text null.
            val item = itemList.getOrNull(position)
            it.text = item?.roundDateHeaderText
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ConnectBaseViewHolder {
        return VHConnecChatHistoryListItem.obtain(parent)
    }

    override fun onBindViewHolder(
        holder: ConnectBaseViewHolder,
        item: RoundConnectRecordRes,
        position: Int
    ) {
        (holder as? VHConnecChatHistoryListItem)?.update(item)
    }
}
