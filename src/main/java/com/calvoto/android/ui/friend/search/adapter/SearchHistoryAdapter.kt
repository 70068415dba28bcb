/*
 * Lists saved search-history entries, each drawn by a SearchRecentViewHolder. Tapping a row sends
 * that entry's member Friend to onItemClick, and tapping its delete button sends the row position
 * to onClickDelete. updateList only swaps the list, so the caller must also notify the adapter.
 */
package com.calvoto.android.ui.friend.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.preference.PrefSearch
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.friend.view.viewholder.SearchRecentViewHolder

class SearchHistoryAdapter(val onItemClick: (Friend) -> Unit, val onClickDelete: (Int) -> Unit) : RecyclerView.Adapter<BaseViewHolder>() {
    var list: List<PrefSearch.SearchHistory> = emptyList()

    private fun handleItemClick(history: PrefSearch.SearchHistory, view: View) {
        // The member is force-unwrapped, so tapping an entry whose member is null throws.
        onItemClick(history.member!!)
    }

    private fun handleDeleteClick(position: Int, view: View) {
        onClickDelete(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun updateList(list: List<PrefSearch.SearchHistory>) {
        this.list = list
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // onCreateViewHolder always builds a SearchRecentViewHolder, so the when covers the only
        // holder type.
        when (holder) {
            is SearchRecentViewHolder -> {
                val item = list[position]
                holder.update(item)
                holder.itemView.setOnClickListener { handleItemClick(item, it) }
                // The position is captured at bind time. After a removal, rows must be rebound so
                // that each delete button reports its current index.
                holder.containerView.findViewById<ImageButton>(ResourceIds.Id.btnDel).setOnClickListener { v -> handleDeleteClick(position, v) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return SearchRecentViewHolder.obtain(inflater, parent)
    }
}
