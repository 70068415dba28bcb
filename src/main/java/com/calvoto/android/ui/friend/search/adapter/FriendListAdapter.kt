/*
 * Shows a list of Friend rows in a RecyclerView, each drawn by a SearchRecommendViewHolder, and
 * passes a tapped row's Friend to onItemClick. The list is replaced through updateList or by
 * setting list directly. Neither path tells RecyclerView about the change, so the caller must call
 * a notify method afterwards.
 */
package com.calvoto.android.ui.friend.search.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.ui.friend.view.viewholder.SearchRecommendViewHolder
import java.util.ConcurrentModificationException

class FriendListAdapter(val onItemClick: (Friend) -> Unit) : RecyclerView.Adapter<SearchRecommendViewHolder>() {
    var list: List<Friend> = listOf()

    private fun handleItemClick(friend: Friend, view: View) {
        onItemClick(friend)
    }

    /**
     * Returns the list size, or 0 for an empty list. If reading the list throws
     * ConcurrentModificationException, the catch reports 0 rows.
     */
    override fun getItemCount(): Int {
        return try {
            if (list.isNullOrEmpty()) {
                0
            } else {
                list.size
            }
        } catch (c: ConcurrentModificationException) {
            0
        }
    }

    fun updateList(list: List<Friend>) {
        this.list = list
    }

    override fun onBindViewHolder(holder: SearchRecommendViewHolder, position: Int) {
        // The position comes from RecyclerView and must lie inside the current list, so the list
        // must not shrink without a notify call.
        val data = list[position]
        holder.updateView(data)
        // The listener is set again on every bind, so a recycled holder reports the Friend of the
        // row it now shows.
        holder.itemView.setOnClickListener { handleItemClick(data, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchRecommendViewHolder {
        return SearchRecommendViewHolder(parent)
    }

}
