/*
 * Binds each VotingSummaryRes row of a paged vote list to a list-item holder, with the paging base
 * class supplying the items to these two overrides.
 */
package com.calvoto.android.connect.ui.vote.adapter

import android.view.ViewGroup
import com.calvoto.android.connect.data.network.model.connect.VotingSummaryRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.viewholders.VHConnectVoteListItem
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter

class VoteListAdapter : RecyclerViewPagingAdapter<VotingSummaryRes>() {
    override fun onCreateViewHolder(parent: ViewGroup): ConnectBaseViewHolder = VHConnectVoteListItem.obtain(parent)

    /**
     * The cast skips binding for any holder that is not a VHConnectVoteListItem.
     */
    override fun onBindViewHolder(holder: ConnectBaseViewHolder, item: VotingSummaryRes, position: Int) {
        (holder as? VHConnectVoteListItem)?.update(item)
    }
}
