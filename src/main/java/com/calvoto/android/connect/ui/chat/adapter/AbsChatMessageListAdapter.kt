/*
 * Adapts a list of chat messages to a RecyclerView, taking the item count and view types from the
 * list. It keeps a reference to the attached RecyclerView, set on attach and cleared on detach, so
 * the scroll helpers can act on it. While no RecyclerView is attached, those helpers do nothing.
 */
package com.calvoto.android.connect.ui.chat.adapter

import androidx.recyclerview.widget.RecyclerView

import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.chat.vh.IVHConnectMessage

abstract class AbsChatMessageListAdapter<T : AbsChatMessageListAdapter.ChatMessage> : ConnectBaseAdapter<IVHConnectMessage>() {
    /**
     * Non-null only between onAttachedToRecyclerView and onDetachedFromRecyclerView, so calls to
     * scrollTo or scrollToLast outside that window are no-ops.
     */
    var recyclerView: RecyclerView? = null
    var list: List<T> = ArrayList()
    override fun getItemCount(): Int = list.size

    /**
     * A position outside the list and a message whose viewType is null both report type 0.
     */
    override fun getItemViewType(position: Int): Int = list.getOrNull(position)?.viewType ?: 0

    /**
     * Ids follow the slot, not the message, so inserting an item shifts the id of every item after
     * it.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    fun positionIsLast(): Boolean {
        recyclerView?.let {
            return it.canScrollVertically(1)
        } ?: return false
    }

    fun scrollTo(position: Int, isSmoothScroll: Boolean = true) {
        if (isSmoothScroll) {
            recyclerView?.smoothScrollToPosition(position)
        } else {
            recyclerView?.scrollToPosition(position)
        }
    }

    /**
     * For smooth scrolling, Int.MAX_VALUE stands in for the final position without reading the list size.
     */
    fun scrollToLast(isSmoothScroll: Boolean = true) {
        if (isSmoothScroll) {
            recyclerView?.smoothScrollToPosition(Int.MAX_VALUE)
        } else {
            // On an empty list itemCount - 1 is -1, so maxOf clamps the target to 0; with 5 items
            // it jumps straight to position 4.
            recyclerView?.scrollToPosition(maxOf(itemCount - 1, 0))
        }
    }

    interface ChatMessage {
        val viewType: Int?
    }
}
