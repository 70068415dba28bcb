/*
 * Paging adapter for reply rows that keeps a running reply count, shows it in a section header
 * above the first row, and passes a long-pressed reply to the caller's callback. The add and
 * remove overrides adjust the count by one before handing off to the base adapter.
 */
package com.calvoto.android.connect.ui.views.adapter

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.ICommenctInfo
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.viewholders.VHConnectChatContentReply
import com.calvoto.android.connect.ui.views.ISectionDecoration
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter

class ConnectReplyListAdapter(
    val longPressEvent: (ICommenctInfo) -> Unit
) : RecyclerViewPagingAdapter<ICommenctInfo>(), ISectionDecoration {
    /**
     * The caller must set the total, because add and remove only shift it by one, so it can differ
     * from the number of loaded rows.
     */
    var replyCount = 0

    override fun onBindSectionDecorationView(
        sectionView: View,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        sectionView.findViewById<AppCompatTextView>(AppResources.Id.sectionTitle).let {
            // The header is a fixed label followed by the current count; e.g. a count of 12 shows
            // "댓글 12".
            it.text =
                "댓글 ${replyCount}"
        }
    }

    override fun hasSectionDecorationView(position: Int, holder: RecyclerView.ViewHolder): Boolean {
        // Only position 0 reports a header, so the count appears once, at the top of the list.
        return position == 0
    }

    override fun onCreateViewHolder(parent: ViewGroup): ConnectBaseViewHolder {
        return VHConnectChatContentReply.obtain(parent)
    }

    override fun removeItem(index: Int) {
        replyCount--
        super.removeItem(index)
    }

    override fun addNewItem(item: ICommenctInfo, index: Int) {
        replyCount++
        super.addNewItem(item, index)
    }

    override fun onBindViewHolder(
        holder: ConnectBaseViewHolder,
        item: ICommenctInfo,
        position: Int
    ) {
        // Holders of any other type are left unbound.
        if (holder is VHConnectChatContentReply) {
            holder.update(item)
            // The listener is reassigned on every bind so that a recycled row reports the item it
            // now shows; returning true consumes the long press.
            holder.itemView.setOnLongClickListener {
                longPressEvent(item)
                true
            }
        }

    }
}
