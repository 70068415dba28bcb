/*
 * Binds a single friend row: avatar, nickname, optional flag label, description, win/loss record
 * and membership icon. Taps on the avatar and on the row open the friend's profile. update sets
 * the visibility of each optional element on every bind, so a reused row does not keep the
 * previous friend's state. The gift button's listener logs an analytics action and opens the gift
 * web page in HybridActivity, and it is set only inside the played-games branch. updateDesc
 * applies the same description rules as the celebration slots, here against the row's own
 * container.
 */
package com.calvoto.android.ui.friend.main.adapter.viewholder

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import analytics.AnalyticsLogger
import androidx.core.view.isVisible
import app.config.UrlConfig
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.profile.ProfileTargetActivity
import com.calvoto.android.util.extension.loadNickImage
import com.calvoto.ultronmodule.WebViewInitData

class VHFriendMainNormalFriend(containerView: View): BaseViewHolder(containerView) {

    /**
     * Any exception while building or launching the gift page is caught and ignored.
     */
    private fun openGiftPage(user: Friend, view: View) {
        try {
            AnalyticsLogger.logAction(view.context, "GolfFriend", "GiftItem")

            val url = UrlConfig.getSendPlusItemGiftToFriendUrl(user.userNo)
            val initData = WebViewInitData(url).apply {
                initTitleBarEnable = true
            }
            view.context.startActivity(Intent(view.context, HybridActivity::class.java).apply {
                putExtra(WebViewInitData::class.java.name, initData)
                // Limiting the intent's package keeps it resolving within this app.
                `package` = view.context.packageName
            })
        } catch (e: Exception) {
        }
    }

    private fun openProfile(user: Friend, view: View) {
        ProfileTargetActivity.invoke(view.context, user.userNo)
    }

    private fun openUserProfile(user: Friend, view: View) {
        ProfileTargetActivity.invoke(view.context, user.userNo)
    }

    /**
     * The counts are shown with Korean suffixes, e.g. winCount 3 and loseCount 2 give "3승" and
     * "2패".
     */
    private fun bindRecord(user: Friend) {
        containerView.findViewById<TextView>(ResourceIds.id.win).text = "${user.winCount}승"
        containerView.findViewById<TextView>(ResourceIds.id.lose).text = "${user.loseCount}패"
    }

    fun update(user: Friend) {
        containerView.findViewById<ImageView>(ResourceIds.id.nickImg).apply {
            loadNickImage(user.userNo, user.modifyDate)
        }
        containerView.findViewById<TextView>(ResourceIds.id.nickname).text = user.userNickName

        // Only null hides the label; an empty flagName still shows an empty, visible label.
        if (user.flagName != null) {
            containerView.findViewById<TextView>(ResourceIds.id.celebration).apply {
                text = user.flagName
                isVisible = true
            }
        } else {
            containerView.findViewById<TextView>(ResourceIds.id.celebration).isVisible = false
        }

        updateDesc(user)


        // The record block and the gift button listener are handled only for a friend with at
        // least one game.
        if (user.gameCount > 0) {
            containerView.findViewById<LinearLayout>(ResourceIds.id.roundWithLayout).isVisible = true
            bindRecord(user)
            containerView.findViewById<ImageButton>(ResourceIds.id.btnGift).setOnClickListener {
                openGiftPage(user, it)
            }
        } else {
            containerView.findViewById<LinearLayout>(ResourceIds.id.roundWithLayout).isVisible = false
        }

        // The comparison ignores case, so "y" or "Y" shows the membership icon.
        if (user.membershipYn.equals("Y", true)) {
            containerView.findViewById<ImageView>(ResourceIds.id.gMemberIcon).isVisible = true
        } else {
            containerView.findViewById<ImageView>(ResourceIds.id.gMemberIcon).isVisible = false
        }

        // The avatar and the whole row both open the same profile for user.userNo.
        containerView.findViewById<ImageView>(ResourceIds.id.nickImg).setOnClickListener {
            openProfile(user, it)
        }
        containerView.setOnClickListener {
            openUserProfile(user, it)
        }
    }

    /**
     * descName fills secondName, and the career (entry year in parentheses, name with a divider
     * when descName is non-empty) is shown when present. containerDesc hides only when both are
     * missing.
     */
    fun updateDesc(user: Friend) {
        val first = user.descName
        containerView.findViewById<TextView>(ResourceIds.id.secondName).text = first
        // let returns career, so careerInfo is null exactly when descCareerInfo is null.
        val careerInfo = user.descCareerInfo?.let { career ->
            containerView.findViewById<TextView>(ResourceIds.id.schoolEnterYear).text = career.careerEnterYear?.let { "($it)" }
            containerView.findViewById<TextView>(ResourceIds.id.schoolName).apply {
                text = career.careerName
                if (first.isNullOrEmpty()) {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.d_divider_h9_d8d8d8, 0, 0, 0)
                }
            }
            containerView.findViewById<ImageView>(ResourceIds.id.schoolIco).isVisible = true
            career
        }

        // Clearing is needed because the row may have shown another friend's career before.
        if (careerInfo == null) {
            containerView.findViewById<TextView>(ResourceIds.id.schoolEnterYear).text = null
            containerView.findViewById<TextView>(ResourceIds.id.schoolName).apply {
                text = null
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            containerView.findViewById<ImageView>(ResourceIds.id.schoolIco).isVisible = false
        }
        // For example, a null descName and no career hide the container, while a career alone
        // shows it, with no divider.
        if (first.isNullOrEmpty() && careerInfo == null) {
            containerView.findViewById<LinearLayout>(ResourceIds.id.containerDesc).isVisible = false
        } else {
            containerView.findViewById<LinearLayout>(ResourceIds.id.containerDesc).isVisible = true
        }
    }

    companion object {
        fun obtain(parent: ViewGroup): VHFriendMainNormalFriend {
            return LayoutInflater.from(parent.context).inflate(R.layout.view_adapter_friend_main_normal,parent, false).run {
                VHFriendMainNormalFriend(this)
            }
        }
    }
}
