/*
 * Hosts a campaign banner row whose banner view is clipped to its outline in init. update passes a
 * non-null Campaign to that view, while a null Campaign leaves the previous content in place.
 */
package com.calvoto.android.connect.ui.viewholders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.campaign.Campaign
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.views.CampaignBannerView

class VHConnectBannerView(view: View) : ConnectBaseViewHolder(view) {
	val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
		override fun onPageSelected(position: Int) {
			super.onPageSelected(position)
			try {
				// Reports an ad view only when the page the pager selects equals this holder's own
				// adapter position; any exception raised by the lookup or the report is caught and
				// ignored.
				if (bindingAdapterPosition == position) {
					containerView.findViewById<CampaignBannerView>(AppResources.Id.banner)?.adAnalyticsView()
				}
			} catch (error: Exception) {
			}
		}
	}

	companion object {
		fun obtain(context: Context, parent: ViewGroup): VHConnectBannerView =
			LayoutInflater.from(context).inflate(AppResources.Layout.view_connect_main_banner, parent, false)
				.let { VHConnectBannerView(it) }
	}

	init {
		containerView.findViewById<CampaignBannerView>(AppResources.Id.banner).apply {
			clipToOutline = true
		}
	}

	fun update(entity: Campaign?) {
		entity?.let { containerView.findViewById<CampaignBannerView>(AppResources.Id.banner).setCampaignEntity(it) }
	}
}
