/*
 * Holds the ConnectRoundList section: obtain inflates the container layout detached from the
 * parent so RecyclerView can attach it, and update passes the list field of ConnectRoundList on to
 * the root view.
 */
package com.calvoto.android.connect.ui.main.home.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundList
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.main.home.view.ConnectMainMyConnectView

class VHConnectMainHomeMyConnect(view: View) : ConnectBaseViewHolder(view) {
    /**
     * Only the list field is forwarded, and only when the root is a ConnectMainMyConnectView;
     * otherwise nothing happens.
     */
    fun update(myRoundList: ConnectRoundList) {
        (itemView as? ConnectMainMyConnectView)?.setData(myRoundList.list)
    }

    companion object {
        fun obtain(parent: ViewGroup): VHConnectMainHomeMyConnect {
            val root = LayoutInflater.from(parent.context).inflate(
                AppResources.Layout.view_connect_main_my_connect_container,
                parent,
                false,
            )
            return VHConnectMainHomeMyConnect(root)
        }
    }
}
