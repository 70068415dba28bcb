/*
 * Holds the LocalNetworkSummary section: obtain inflates the rank container layout without
 * attaching it, leaving that to RecyclerView, and update passes the whole summary to the root
 * view.
 */
package com.calvoto.android.connect.ui.main.home.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.LocalNetworkSummary
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.main.home.view.ConnectMainRankView

class VHConnectMainHomeRank(view: View) : ConnectBaseViewHolder(view) {
    /**
     * Nothing is bound when the inflated root is not a ConnectMainRankView.
     */
    fun update(data: LocalNetworkSummary) {
        (itemView as? ConnectMainRankView)?.setData(data)
    }

    companion object {
        fun obtain(parent: ViewGroup): VHConnectMainHomeRank {
            val root = LayoutInflater.from(parent.context).inflate(
                AppResources.Layout.view_connect_main_rank_container,
                parent,
                false,
            )
            return VHConnectMainHomeRank(root)
        }
    }
}
