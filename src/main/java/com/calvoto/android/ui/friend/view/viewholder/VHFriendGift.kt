/*
 * Binds one friend row showing avatar, nickname, a flag label, an optional description block, a
 * membership icon and a gift button. update fills the views and sets both click listeners, then
 * relies on updateDesc to fill the description subviews. updateDesc hides the whole description
 * container when there is neither a description name nor career info. Tapping the row opens the
 * friend's profile. Tapping the gift button logs an analytics event and opens HybridActivity on a
 * gift URL for that user. Each branch sets every view state, so a rebound row keeps nothing from
 * the previous friend.
 */
package com.calvoto.android.ui.friend.view.viewholder

import analytics.AnalyticsLogger
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.config.UrlConfig
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.profile.ProfileTargetActivity
import com.calvoto.android.util.extension.loadNickImage
import com.calvoto.ultronmodule.WebViewInitData

class VHFriendGift(itemView: View) :
    BaseViewHolder(itemView) {

    fun update(user: Friend) {
        containerView.findViewById<ImageView>(ResourceIds.id.nickImg).loadNickImage(user.userNo, user.modifyDate)
        containerView.findViewById<TextView>(ResourceIds.id.nickname).text = user.userNickName
        // Cleared first, then set again to descName by updateDesc a few lines below.
        containerView.findViewById<TextView>(ResourceIds.id.secondName).text = ""
        // A null flagName becomes an empty label, so an earlier friend's label is not left
        // showing.
        containerView.findViewById<TextView>(ResourceIds.id.celebration).text = user.flagName ?: ""
        updateDesc(user)
        itemView.setOnClickListener { onProfileClick(user, it) }

        containerView.findViewById<ImageButton>(ResourceIds.id.btnGift).setOnClickListener { onGiftClick(user, it) }
        containerView.findViewById<ImageButton>(ResourceIds.id.btnGift).background =
            ContextCompat.getDrawable(itemView.context, R.drawable.r_btn_gift_red_ico)

        // This comparison ignores case, so "Y" and "y" both show the icon; a null membershipYn
        // compares false and hides it.
        if (user.membershipYn.equals("y", true)) {
            containerView.findViewById<ImageView>(ResourceIds.id.gMemberIcon).visibility = View.VISIBLE
        } else {
            containerView.findViewById<ImageView>(ResourceIds.id.gMemberIcon).visibility = View.GONE
        }
    }

    fun updateDesc(user: Friend) {
        val descName = user.descName
        containerView.findViewById<TextView>(ResourceIds.id.secondName).text = descName

        val descCareerInfo = user.descCareerInfo
        descCareerInfo?.run {
            // A year such as 2010 is shown as "(2010)"; a null year clears the text.
            containerView.findViewById<TextView>(ResourceIds.id.schoolEnterYear).text = this.careerEnterYear?.run {
                "($this)"
            }

            containerView.findViewById<TextView>(ResourceIds.id.schoolName).text = this.careerName
            // The divider drawable appears left of the school name only when a description name is
            // shown in front of it.
            if (!descName.isNullOrEmpty()) {
                containerView.findViewById<TextView>(ResourceIds.id.schoolName).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.d_divider_h9_d8d8d8,
                    0,
                    0,
                    0
                )
            } else {
                containerView.findViewById<TextView>(ResourceIds.id.schoolName)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

            containerView.findViewById<ImageView>(ResourceIds.id.schoolIco).visibility = View.VISIBLE

        } ?: run {
            // Without career info, all school fields are cleared and the icon is hidden so nothing
            // carries over from a reused row.
            containerView.findViewById<TextView>(ResourceIds.id.schoolEnterYear).text = null
            containerView.findViewById<TextView>(ResourceIds.id.schoolName).text = null
            containerView.findViewById<TextView>(ResourceIds.id.schoolName)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            containerView.findViewById<ImageView>(ResourceIds.id.schoolIco).visibility = View.GONE
        }

        // The container is hidden only when both parts are missing; career info alone still shows
        // it with an empty name.
        if (descName.isNullOrEmpty() && descCareerInfo == null) {
            containerView.findViewById<LinearLayout>(ResourceIds.id.containerDesc).visibility = View.GONE
        } else {
            containerView.findViewById<LinearLayout>(ResourceIds.id.containerDesc).visibility = View.VISIBLE
        }
    }

    private fun onProfileClick(user: Friend, view: View) {
        ProfileTargetActivity.invoke(view.context, user.userNo)
    }

    // 선물하기 -> 웹뷰
    private fun onGiftClick(user: Friend, view: View) {
        try {
            AnalyticsLogger.sendEvent(view.context, "GolfFriend", "GiftItem")
            // The web view opens with its title bar enabled, on a URL built from this friend's
            // user number.
            val data = WebViewInitData(UrlConfig.getSendPlusItemGiftToFriendUrl(user.userNo))
            data.initTitleBarEnable = true
            val context = view.context
            val intent = Intent(context, HybridActivity::class.java)
            intent.putExtra(WebViewInitData::class.java.name, data)
            // Restricting the intent to this app's package keeps it from resolving to another app.
            intent.setPackage(view.context.packageName)
            context.startActivity(intent)
        } catch (e: Exception) {
        }
    }
}
