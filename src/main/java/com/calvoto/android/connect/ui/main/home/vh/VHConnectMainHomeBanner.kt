/*
 * Wraps the scrolling campaign banner as a RecyclerView holder: obtain inflates the banner layout
 * and hands the adapter's shared rolling delegate to the root view, and update later feeds the
 * campaign entries into that view. Both steps act only when the inflated root is a
 * ConnectMainBannerView; otherwise they do nothing.
 */
package com.calvoto.android.connect.ui.main.home.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.campaign.ResCampaignList
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.main.home.view.ConnectMainBannerView

class VHConnectMainHomeBanner(view: View) : ConnectBaseViewHolder(view) {

    var autoRolling = false
        set(value) {
            field = value
        }

    fun setAutoRollingEnable(enable: Boolean) {
    }

    fun update(data: ResCampaignList.ResultCampaigns) {
        autoRolling = autoRolling
        // A null entitys list leaves the banner showing its previous entries.
        data.entitys?.let { list ->
            (itemView as? ConnectMainBannerView)?.setData(list)
        }
    }

    companion object {
        fun obtain(
            parent: ViewGroup,
            rollingEnableDelegate: ConnectMainBannerView.AutoRollingEnableDelegate,
        ): VHConnectMainHomeBanner {
            val root = LayoutInflater.from(parent.context).inflate(
                AppResources.Layout.view_scrollable_campaign,
                parent,
                false,
            )
            val holder = VHConnectMainHomeBanner(root)
            (holder.itemView as? ConnectMainBannerView)?.rollingEnableDelegate = rollingEnableDelegate
            return holder
        }
    }
}
