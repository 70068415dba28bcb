/*
 * Shows a friend ranking in a RecyclerView where row 0 is a header and later rows are friend
 * entries, with at most one row expanded. Subclasses only choose the rank type passed to each view
 * holder. updateList stores the filter and list, clears the selection and redraws.
 * onBindViewHolder then reads that state. Taps on rows change selectedPosition, and taps on the
 * header's filter view call onClickFilter.
 */
package com.calvoto.android.ui.friend.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.ui.friend.main.adapter.viewholder.FriendRankViewHolder
import com.calvoto.android.ui.friend.main.adapter.viewholder.VHFriendRank
import com.calvoto.android.ui.friend.main.adapter.viewholder.VHRankHeader
import com.calvoto.android.viewmodel.ViewModelRankFriendList

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

abstract class FriendRankAdapter(val onClickFilter: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val headerViewType = 0
    protected val normalViewType = 1

    // Refreshes both the previously and the newly selected rows.
    private inner class SelectedPositionObserver(initialValue: Int) : ObservableProperty<Int>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
            notifyItemChanged(oldValue)
            notifyItemChanged(newValue)
        }
    }

    protected var itemList: List<Pair<Int, Friend>> = emptyList()
    protected var rankFilter: ViewModelRankFriendList.RankFilter = ViewModelRankFriendList.RankFilter.ALL
    /**
     * Starts with no row expanded. Each assignment makes the delegate redraw both the old and the
     * new row.
     */
    var selectedPosition by SelectedPositionObserver(RecyclerView.NO_POSITION)

    abstract val rankType: VHFriendRank.RankType

    private fun toggleHeaderSelection(position: Int, view: View) {
        // Tapping the expanded row collapses it, and tapping another row moves the expansion
        // there. For example, with 3 selected, tapping 3 gives NO_POSITION and tapping 5 gives 5.
        selectedPosition = if(position == selectedPosition) RecyclerView.NO_POSITION else position
    }

    private fun toggleItemSelection(position: Int, view: View) {
        selectedPosition = if(position == selectedPosition) RecyclerView.NO_POSITION else position
    }

    override fun getItemCount(): Int {
        return if(itemList.isNotEmpty()) itemList.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is a header, so an empty list shows nothing and a one-item list shows
        // only the header.
        return if(position == 0) headerViewType else normalViewType
    }

    private fun onFilterClicked(v: View){
        onClickFilter()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is VHRankHeader -> {
                // The header also shows the first pair, and its count leaves that entry out: 5
                // items give 4, and 1 item gives 0.
                holder.bind(itemList[0], isExpandedPosition = position == selectedPosition, rankFilter, (itemList.size - 1).takeIf { itemList.size > 1 } ?: 0)
                holder.itemView.setOnClickListener {
                    toggleHeaderSelection(position, holder.itemView)
                }
            }
            is FriendRankViewHolder -> {
                // Rows share the list's index, so the entry at index 0 appears only in the header.
                holder.bind(itemList[position], isExpandedPosition = position == selectedPosition)
                holder.itemView.setOnClickListener {
                    toggleItemSelection(position, holder.itemView)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        return if (viewType == headerViewType) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.view_adapter_rank_header, parent, false)
            VHRankHeader(view, rankType).apply {
                // The filter listener is attached once when the holder is created, not on every
                // bind.
                containerView.findViewById<TextView>(ResourceIds.id.filter).setOnClickListener { onFilterClicked(it) }
            }
        } else {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.view_adapter_rank_score_type_normal, parent, false)
            FriendRankViewHolder(view, rankType)
        }
    }

    fun updateList(renkFilter: ViewModelRankFriendList.RankFilter, list: List<Pair<Int, Friend>>){
        this.rankFilter = renkFilter
        itemList = list
        // Clears the selection before the full refresh, so an expanded index never carries over
        // into the new list.
        selectedPosition = RecyclerView.NO_POSITION
        notifyDataSetChanged()
    }
}
