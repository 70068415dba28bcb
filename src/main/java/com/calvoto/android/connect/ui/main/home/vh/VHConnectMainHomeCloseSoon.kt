/*
 * Holds the DeadlineRes section of the home list: obtain inflates its layout without attaching it
 * to the parent, since RecyclerView attaches holder views itself, and update passes the whole
 * DeadlineRes to the root view when that root is a ConnectMainFinishSoonView, doing nothing
 * otherwise.
 */
package com.calvoto.android.connect.ui.main.home.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.DeadlineRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.main.home.view.ConnectMainFinishSoonView

class VHConnectMainHomeCloseSoon(view: View) : ConnectBaseViewHolder(view) {
    fun update(data: DeadlineRes) {
        (itemView as? ConnectMainFinishSoonView)?.setData(data)
    }

    companion object {
        fun obtain(parent: ViewGroup): VHConnectMainHomeCloseSoon {
            val root = LayoutInflater.from(parent.context).inflate(
                AppResources.Layout.view_connect_main_finish_soon,
                parent,
                false
            )
            return VHConnectMainHomeCloseSoon(root)
        }
    }
}
