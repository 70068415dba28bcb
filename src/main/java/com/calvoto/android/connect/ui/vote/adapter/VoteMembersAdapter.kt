/*
 * Renders a mixed list of vote header, item titles and voters, choosing the row kind from each
 * element's class. getItemViewType maps the class to a type constant, and onCreateViewHolder maps
 * that constant to a holder. onBindViewHolder then checks both the holder class and the element
 * class before updating. isClosed is passed only to item-title rows.
 */
package com.calvoto.android.connect.ui.vote.adapter

import android.view.ViewGroup
import com.calvoto.android.connect.data.network.model.connect.VoteUserRes
import com.calvoto.android.connect.data.network.model.connect.VotingInfoRes
import com.calvoto.android.connect.data.network.model.connect.VotingItemRes
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.viewholders.VHVoteMembersHeader
import com.calvoto.android.connect.ui.viewholders.VHVoteMembersItemTitle
import com.calvoto.android.connect.ui.viewholders.VHVoteMembersUser

class VoteMembersAdapter(
     val list: List<Any>,
     val isClosed: Boolean
): ConnectBaseAdapter<ConnectBaseViewHolder>() {

    /**
     * Instance values used as the view-type numbers; TYPE_NONE marks elements of any other class.
     */
    val TYPE_HEADER = 0
    val TYPE_ITEMS_TITLE = 1
    val TYPE_MEMBER = 2
    val TYPE_NONE = -1

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, an element that is neither VotingInfoRes, VotingItemRes nor VoteUserRes
        // yields TYPE_NONE.
        return when(list[position]) {
            is VotingInfoRes -> TYPE_HEADER
            is VotingItemRes -> TYPE_ITEMS_TITLE
            is VoteUserRes -> TYPE_MEMBER
            else -> TYPE_NONE
        }
    }

    override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
        // A holder whose element does not match the expected class is not updated and keeps
        // whatever it showed before.
        when(holder) {
            is VHVoteMembersHeader -> {
                (list[position] as? VotingInfoRes)?.let { item ->
                    holder.update(item)
                }
            }
            is VHVoteMembersItemTitle -> {
                (list[position] as? VotingItemRes)?.let { item ->
                    holder.update(item, isClosed)
                }
            }
            is VHVoteMembersUser -> {
                (list[position] as? VoteUserRes)?.let { item ->
                    holder.update(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ConnectBaseViewHolder {
        // TYPE_NONE and any unknown type get a header holder. Binding then leaves that holder
        // untouched, because its element is not a VotingInfoRes.
        return when(viewType) {
            TYPE_HEADER -> VHVoteMembersHeader.obtain(parent)
            TYPE_ITEMS_TITLE -> VHVoteMembersItemTitle.obtain(parent)
            TYPE_MEMBER -> VHVoteMembersUser.obtain(parent)
            else -> VHVoteMembersHeader.obtain(parent)
        }
    }

}
