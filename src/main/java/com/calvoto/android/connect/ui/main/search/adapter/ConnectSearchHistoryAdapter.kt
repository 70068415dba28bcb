/*
 * Shows search-history words in a RecyclerView and reports taps by adapter position through the
 * two callbacks. The owner fills the list with resetList and removes single rows with removeItem.
 * The list is public so the owner can read the word at a tapped position.
 */
package com.calvoto.android.connect.ui.main.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder

class ConnectSearchHistoryAdapter (
    val onItemClick:(Int)->Unit,
    val onDeleteClick:(Int)->Unit
) : ConnectBaseAdapter<ConnectSearchHistoryAdapter.VHSearchHistory>() {
    val list: MutableList<String> = mutableListOf()

    override fun getItemCount(): Int = list.size

    fun removeItem(index: Int){
        list.removeAt(index)
        // notifyItemRemoved lets the rows after it shift without a full rebind; removeAt throws if
        // the index is out of range.
        notifyItemRemoved(index)
    }
    fun resetList(list:List<String>){
        // Replaces the contents in place, so the list object the owner reads stays the same;
        // notifyDataSetChanged then rebinds every row.
        this.list.also {
            it.clear()
            it.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VHSearchHistory, position: Int) {
        // A position past the end gives null, which clears the row's text.
        holder.update(list.getOrNull(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHSearchHistory {
        return VHSearchHistory(LayoutInflater.from(parent.context).inflate(AppResources.Layout2.view_search_history_item, parent, false)).also{ vh ->
            vh.containerView.findViewById<ImageView>(AppResources.Id.btnDel).setOnClickListener {
                // Holders are reused for other rows and get their listeners only once, so the
                // position is read at click time; NO_POSITION (-1) is skipped, which can occur
                // while a row is being removed.
                val pos = vh.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onDeleteClick.invoke(pos)
                }
            }
            vh.containerView.setOnClickListener {
                // Passed without a check; the fragment maps -1 to null through getOrNull.
                onItemClick.invoke(vh.bindingAdapterPosition)
            }
        }
    }

    inner class VHSearchHistory(view: View) : ConnectBaseViewHolder(view) {
        fun update(item: String?) {
            containerView.findViewById<AppCompatTextView>(AppResources.Id.searchWord).text = item
        }
    }
}
