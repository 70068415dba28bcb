/*
 * Shows up to three celebration entries in fixed child slots of containerCelebration, plus a "view
 * all" label with the total count. update walks the slots, binding each present friend through
 * bindCelebration and hiding the rest. Each slot shows avatar, names, date, membership icon and
 * description, and its taps open the friend's profile or the gift web page. The more button, wired
 * once in init, logs an analytics action and opens the full celebration list. Launches use the
 * clicked view's context; exceptions from the profile and gift launches are caught and ignored.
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
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.config.UrlConfig
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.friend.celebration.CelebrationListActivity
import com.calvoto.android.ui.profile.ProfileTargetActivity
import com.calvoto.android.util.extension.dpToPx
import com.calvoto.android.util.extension.loadNickImage
import com.calvoto.ultronmodule.WebViewInitData

class VHFriendMainCelebration(containerView: View): BaseViewHolder(containerView) {

    /**
     * This listener does not depend on bound data, so it is set once at construction rather than
     * on every update.
     */
    init {
        containerView.findViewById<LinearLayout>(ResourceIds.id.btnMoreCelebration).setOnClickListener {
            openCelebrationList(it)
        }
    }

    private fun openCelebrationList(view: View) {
        AnalyticsLogger.logAction(view.context, "GolfFriend", "Celebration")
        CelebrationListActivity.invoke(view.context)
    }

    /**
     * v must be one of the slot groups, holding all the child ids looked up below.
     */
    private fun bindCelebration(v: ViewGroup, celebration: Friend) {
        // The slot may have been hidden by an earlier update with a shorter list.
        v.isVisible = true
        v.findViewById<ImageView>(ResourceIds.id.nickImg).apply {
            loadNickImage(celebration.userNo, celebration.modifyDate)
        }
        v.findViewById<TextView>(ResourceIds.id.nickname).text = celebration.userNickName
        v.findViewById<TextView>(ResourceIds.id.celebration).text = celebration.flagName

        updateDesc(v, celebration)

        v.setOnClickListener {
            openProfile(celebration, it)
        }
        v.findViewById<ImageButton>(ResourceIds.id.btnGift).apply {
            setOnClickListener {
                openGiftPage(celebration, it)
            }
            // The gift button background is set again on every bind.
            background = ContextCompat.getDrawable(v.context, R.drawable.r_btn_gift_red_ico_only)
        }
        // The month is taken from characters 4–5 of registDate and the day from 6–7, each followed
        // by its Korean suffix.
        v.findViewById<TextView>(ResourceIds.id.textDate).text = buildString {
            append(celebration.registDate?.substring(4, 6))
            append("월 ")
            append(celebration.registDate?.substring(6, 8))
            append("일")
        }
        // The comparison ignores case, so "y" and "Y" both show the membership icon.
        if (celebration.membershipYn.equals("y", true)) {
            v.findViewById<ImageView>(ResourceIds.id.gMemberIcon).isVisible = true
        } else {
            v.findViewById<ImageView>(ResourceIds.id.gMemberIcon).isVisible = false
        }
    }

    /**
     * A failing launch is ignored, so the tap then does nothing.
     */
    private fun openProfile(celebration: Friend, view: View) {
        try {
            ProfileTargetActivity.invoke(view.context, celebration.userNo)
        } catch (e: Exception) {
        }
    }

    private fun openGiftPage(celebration: Friend, view: View) {
        try {
            AnalyticsLogger.logAction(view.context, "GolfFriend", "GiftItem")

            // The gift page URL is built for this friend's userNo and opened in HybridActivity
            // with its title bar on. The init data is passed under its class name as the extra
            // key, and the package is limited to this app.
            val url = UrlConfig.getSendPlusItemGiftToFriendUrl(celebration.userNo)
            val initData = WebViewInitData(url).apply {
                initTitleBarEnable = true
            }
            view.context.startActivity(Intent(view.context, HybridActivity::class.java).apply {
                putExtra(WebViewInitData::class.java.name, initData)
                `package` = view.context.packageName
            })
        } catch (e: Exception) {
        }
    }

    fun update(list: List<Friend>?) {
        // The fixed three-slot count matches the layout; extra list items are not shown here.
        for (i in 0 until 3) { // 3 is the max number of celebration
            val slot = containerView.findViewById<LinearLayout>(ResourceIds.id.containerCelebration).getChildAt(i)
            // getOrNull gives null for a short or null list, and that slot is hidden.
            val celebration = list?.getOrNull(i)
            if (celebration != null) {
                (slot as? ViewGroup)?.apply {
                    // The height is reset to 54dp before each visible slot is bound.
                    slot.layoutParams = slot.layoutParams.apply {
                        height = 54.dpToPx()
                    }
                    bindCelebration(this, celebration)
                }
            } else {
                slot.isVisible = false
            }
        }
        // The label counts the full list, not the slots shown: five friends show three slots and
        // "전체보기 5", and a null list shows 0.
        containerView.findViewById<TextView>(ResourceIds.id.tvMoreCelebration).text = "전체보기 ${(list?.size ?: 0)}"
    }

    /**
     * Shows descName, plus the optional career (entry year in parentheses, and the name with a
     * left divider only when descName is non-empty). It clears the career fields when there is no
     * career and hides containerDesc when both parts are missing.
     */
    fun updateDesc(v: ViewGroup, user: Friend) {
        val first = user.descName
        v.findViewById<TextView>(ResourceIds.id.secondName).text = first
        // let returns career, so careerInfo is non-null exactly when descCareerInfo is non-null.
        val careerInfo = user.descCareerInfo?.let { career ->
            v.findViewById<TextView>(ResourceIds.id.schoolEnterYear).text = career.careerEnterYear?.let { "($it)" }
            v.findViewById<TextView>(ResourceIds.id.schoolName).apply {
                text = career.careerName
                if (first.isNullOrEmpty()) {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.d_divider_h9_d8d8d8, 0, 0, 0)
                }
            }
            v.findViewById<ImageView>(ResourceIds.id.schoolIco).isVisible = true
            career
        }

        // Slot views are reused across binds, so stale career text, divider and icon must be
        // cleared explicitly.
        if (careerInfo == null) {
            v.findViewById<TextView>(ResourceIds.id.schoolEnterYear).text = null
            v.findViewById<TextView>(ResourceIds.id.schoolName).apply {
                text = null
                setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            }
            v.findViewById<ImageView>(ResourceIds.id.schoolIco).isVisible = false
        }
        // An empty descName counts as missing here. For example, descName "" with a career present
        // still shows the container, with no divider.
        if (first.isNullOrEmpty() && careerInfo == null) {
            v.findViewById<LinearLayout>(ResourceIds.id.containerDesc).isVisible = false
        } else {
            v.findViewById<LinearLayout>(ResourceIds.id.containerDesc).isVisible = true
        }
    }


    companion object {
        fun obtain(parent: ViewGroup): VHFriendMainCelebration {
            return LayoutInflater.from(parent.context).inflate(R.layout.view_adapter_friend_main_celebration,parent, false).run {
                VHFriendMainCelebration(this)
            }
        }
    }
}
