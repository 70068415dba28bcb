/*
 * Holds the ClubInfoList section: obtain inflates its container layout detached from the parent so
 * RecyclerView can attach it, and update pushes the club list into the root view.
 */
package com.calvoto.android.connect.ui.main.home.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.ClubInfoList
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.main.home.view.ConnectMainMyMoimView

class VHConnectMainHomeMyMoim(view: View) : ConnectBaseViewHolder(view) {
    /**
     * Two guards apply: the root must be a ConnectMainMyMoimView and the list field must be
     * non-null; if either fails, the view keeps its previous data.
     */
    fun update(myMoimList: ClubInfoList) {
        (itemView as? ConnectMainMyMoimView)?.let { view ->
            myMoimList.list?.let { list ->
                view.setData(list)
            }
        }
    }

    companion object {
        fun obtain(parent: ViewGroup): VHConnectMainHomeMyMoim {
            val root = LayoutInflater.from(parent.context).inflate(
                AppResources.Layout.view_connect_main_my_moim_container,
                parent,
                false,
            )
            return VHConnectMainHomeMyMoim(root)
        }
    }
}
