/*
 * Binds one recent-search entry. update fills the avatar, nickname and registration date from a
 * stored search history record, hands the description area to updateDesc, and makes an avatar tap
 * open that member's profile. updateDesc chooses between a description, a career line, both, or
 * neither. It hides the whole description container in the last case. Every description field is
 * written on each bind, so a recycled row keeps none of the previous entry's text.
 */
package com.calvoto.android.ui.friend.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.preference.PrefSearch
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.profile.ProfileTargetActivity
import com.calvoto.android.util.extension.loadNickImage
import com.calvoto.android.util.extension.toDateString

class SearchRecentViewHolder(itemView: View) : BaseViewHolder(itemView) {


    companion object {
        inline fun obtain(
            inflater: LayoutInflater,
            viewGroup: ViewGroup,
        ): SearchRecentViewHolder {

            return SearchRecentViewHolder(
                inflater.inflate(
                    R.layout.view_adapter_searchrecent,
                    viewGroup,
                    false
                )
            )
        }
    }

    private fun openProfile(recent: PrefSearch.SearchHistory, view: View) {
        ProfileTargetActivity.invoke(view.context, recent.member.userNo)
    }

    fun update(
        recent: PrefSearch.SearchHistory,
    ) {
        containerView.findViewById<ImageView>(ResourceIds.Id.nickImg).apply {
            loadNickImage(recent.member.userNo, recent.member.modifyDate)
        }
        containerView.findViewById<TextView>(ResourceIds.Id.nickname).text =
            recent.member.userNickName
        // Cleared here, then overwritten by updateDesc with the member's description.
        containerView.findViewById<TextView>(ResourceIds.Id.secondName).text = ""
        updateDesc(recent.member)
        // Formatted with a month-day pattern, so no year is shown.
        containerView.findViewById<TextView>(ResourceIds.Id.regDate).text =
            recent.registDate.toDateString("MM.dd")
        // Replaced on every bind so the listener captures this row's current record rather than
        // one from an earlier bind.
        containerView.findViewById<ImageView>(ResourceIds.Id.nickImg).setOnClickListener {
            openProfile(recent, it)
        }
    }

    fun updateDesc(user: Friend) {

        val desc = user.descName
        containerView.findViewById<TextView>(ResourceIds.Id.secondName).text = desc
        val careerInfo = user.descCareerInfo
        // With career info present, the enter year is wrapped in parentheses, so 2015 becomes
        // (2015). A null year leaves that field with null text.
        careerInfo?.let { descCareer ->
            containerView.findViewById<TextView>(ResourceIds.Id.schoolEnterYear).text =
                descCareer.careerEnterYear?.let {
                    "(${it})"
                }
            containerView.findViewById<TextView>(ResourceIds.Id.schoolName).text =
                descCareer.careerName

            // The left divider that separates description from school appears only when a
            // description comes before it.
            if (desc.isNullOrEmpty()) {
                containerView.findViewById<TextView>(ResourceIds.Id.schoolName)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, 0

                    )
            } else {
                containerView.findViewById<TextView>(ResourceIds.Id.schoolName)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.d_divider_h9_d8d8d8,
                        0,
                        0,
                        0
                    )
            }
        }

        // No career info: clear the school fields
        if (careerInfo == null) {
            containerView.findViewById<TextView>(ResourceIds.Id.schoolEnterYear).text = null
            containerView.findViewById<TextView>(ResourceIds.Id.schoolName).text = null
            containerView.findViewById<TextView>(ResourceIds.Id.schoolName)
                .setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, 0
                )
        }


        // Hidden only when there is neither a description nor career info. An empty description
        // with career info still shows the school line.
        if (desc.isNullOrEmpty() && careerInfo == null) {
            containerView.findViewById<LinearLayout>(ResourceIds.Id.containerDesc).visibility =
                View.GONE
        } else {
            containerView.findViewById<LinearLayout>(ResourceIds.Id.containerDesc).visibility =
                View.VISIBLE
        }
    }
}
