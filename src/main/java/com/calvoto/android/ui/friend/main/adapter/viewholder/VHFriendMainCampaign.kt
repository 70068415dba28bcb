/*
 * Binds one optional campaign banner into a list row. update hides the whole row when there is no
 * campaign. Otherwise it shows the row, scales the banner's height to the image's aspect ratio and
 * hands the entity to CampaignBannerView. obtain inflates the row layout unattached, so the
 * adapter can attach it.
 */
package com.calvoto.android.ui.friend.main.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.data.model.CampaignEventEntity
import com.calvoto.android.support.fileupload.Util.UiUtil
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.view.CampaignBannerView

class VHFriendMainCampaign(containerView: View): BaseViewHolder(containerView) {

    private fun resizeBanner(banner: CampaignEventEntity) {
        // Any exception thrown while measuring is printed and swallowed, so update still goes on
        // to setCampaignEntity.
        runCatching {
            // The target width is the device width minus a 15dp margin on each side.
            val defaultWidth = UiUtil.getDeviceWidth(containerView.findViewById<CampaignBannerView>(ResourceIds.id.campaignView).context) - UiUtil.dpToPxWithContext(15f) * 2
            val defaultHeight = containerView.findViewById<CampaignBannerView>(ResourceIds.id.campaignView).layoutParams.height

            val width = banner.imageWidth
            val height = banner.imageHeight
            // A zero or negative image width skips resizing, which also avoids dividing by zero;
            // the view then keeps its previous height. For example, a 990px target and a 600x300
            // image give 990 * 300 / 600 = 495px.
            if (width > 0) {
                containerView.findViewById<CampaignBannerView>(ResourceIds.id.campaignView).apply {
                    with(layoutParams){
                        this.height = defaultWidth * height / width
                        // Assigning layoutParams back makes the view lay itself out again, so the
                        // new height takes effect.
                        layoutParams = this
                    }
                }
            }
        }.onFailure {
            it.printStackTrace()
        }
    }

    fun update(campaignInfo: CampaignEventEntity?) {
        when (campaignInfo) {
            null -> {

            }
            else -> {
                // A reused row may have been hidden by an earlier null bind, so it is made visible
                // again here.
                containerView.isVisible = true
                resizeBanner(campaignInfo)
                containerView.findViewById<CampaignBannerView>(ResourceIds.id.campaignView).setCampaignEntity(campaignInfo)
            }
        }
        // The null branch above does nothing; a null campaign is hidden here instead.
        if (campaignInfo == null) {
            containerView.isVisible = false
        }
    }

    companion object {
        fun obtain(parent: ViewGroup): VHFriendMainCampaign {
            return LayoutInflater.from(parent.context).inflate(R.layout.view_adapter_friend_main_campaign,parent, false).run {
                VHFriendMainCampaign(this)
            }
        }
    }
}
