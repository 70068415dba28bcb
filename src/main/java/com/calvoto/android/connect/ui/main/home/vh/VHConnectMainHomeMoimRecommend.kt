/*
 * Holds the club recommendation section: obtain inflates its container layout detached from the
 * parent so RecyclerView can attach it, and update forwards the list of ClubInfoRes to the root
 * view.
 */
package com.calvoto.android.connect.ui.main.home.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.ClubInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.main.home.view.ConnectMainMoimRecommendView

class VHConnectMainHomeMoimRecommend(view: View) : ConnectBaseViewHolder(view) {
    /**
     * The adapter passes only the clubs of its response here; if the root is not a
     * ConnectMainMoimRecommendView, the call changes nothing.
     */
    fun update(items: List<ClubInfoRes>) {
        (itemView as? ConnectMainMoimRecommendView)?.setData(items)
    }

    companion object {
        fun obtain(parent: ViewGroup): VHConnectMainHomeMoimRecommend {
            val root = LayoutInflater.from(parent.context).inflate(
                AppResources.Layout.view_connect_main_moim_recommend_container,
                parent,
                false,
            )
            return VHConnectMainHomeMoimRecommend(root)
        }
    }
}
