/*
 * Shows one category's events in a RecyclerView. setCategoryItem stores the category and copies
 * its events into eventList, and every row is rebuilt from that list. Each row binds a
 * VHConnectEventCategoryListItem and passes taps to onItemClick with that row's event. The
 * category name is drawn into the section decoration view tied to position 0.
 */
package com.calvoto.android.connect.ui.event.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.EventCategoriesRes
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.event.vh.VHConnectEventCategoryListItem
import com.calvoto.android.connect.ui.views.ISectionDecoration

class EventCategoryListAdapter(private val onItemClick: (EventCategoriesRes.Event) -> Unit) :
    ConnectBaseAdapter<ConnectBaseViewHolder>(),
    ISectionDecoration {

    private val eventList: MutableList<EventCategoriesRes.Event> = mutableListOf()
    /**
     * Used only to supply the section title. It stays null until setCategoryItem is called, so
     * before that the title text is set to null.
     */
    private var itemCategory: EventCategoriesRes? = null

    override fun getItemCount(): Int = eventList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectBaseViewHolder {
        return VHConnectEventCategoryListItem.obtain(parent)
    }

    override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
        (holder as? VHConnectEventCategoryListItem)?.let { vh ->
            eventList.getOrNull(position)?.let { ev ->
                vh.update(ev)
                // The listener is replaced on every bind, so a recycled view reports the event it
                // currently shows, not the one it first displayed.
                vh.containerView.setOnClickListener {
                    onItemClick(ev)
                }
            }
        }
    }

    override fun hasSectionDecorationView(position: Int, holder: RecyclerView.ViewHolder): Boolean {
        // Only the first row gets a decoration, so the list carries a single category heading.
        return position == 0
    }

    override fun onBindSectionDecorationView(
        sectionView: View,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        sectionView.findViewById<TextView>(R.id.desc).text = itemCategory?.category
    }

    fun setCategoryItem(item: EventCategoriesRes) {
        itemCategory = item
        // The list's contents are replaced in place rather than the list being reassigned. An
        // empty events list gives zero rows, but the category is still stored.
        eventList.also { list ->
            list.clear()
            list.addAll(item.events)
        }
        notifyDataSetChanged()
    }
}
