/*
 * Holds the RoundRecommendCategoryListRes section: obtain inflates the recommend layout detached
 * from the parent so RecyclerView can attach it, and update hands the whole response to the root
 * view.
 */
package com.calvoto.android.connect.ui.main.home.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.RoundRecommendCategoryListRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.main.home.view.ConnectMainRecommendView

class VHConnectMainHomeRoundRecommend(view: View) : ConnectBaseViewHolder(view) {
    /**
     * If the root is not a ConnectMainRecommendView, update leaves the view unchanged.
     */
    fun update(data: RoundRecommendCategoryListRes) {
        (itemView as? ConnectMainRecommendView)?.setData(data)
    }

    companion object {
        fun obtain(parent: ViewGroup): VHConnectMainHomeRoundRecommend {
            val root = LayoutInflater.from(parent.context).inflate(
                AppResources.Layout.view_connect_main_recommend,
                parent,
                false,
            )
            return VHConnectMainHomeRoundRecommend(root)
        }
    }
}
