/*
 * Binds a recommended-friend row. Its constructor inflates its own layout from the parent, so
 * callers pass the ViewGroup rather than a view. updateView sets the avatar and nickname, then
 * calls updateDesc, which fills the description and career fields from the same Friend and decides
 * which of them stay visible.
 */
package com.calvoto.android.ui.friend.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ImageView
import android.widget.TextView
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.util.extension.loadNickImage

class SearchRecommendViewHolder(parent: ViewGroup) : BaseViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.view_adapter_search_recommend, parent, false)

){


    fun updateDesc(user: Friend) {
        val desc = user.descName

        containerView.findViewById<TextView>(ResourceIds.Id.secondName).text = desc
        val careerInfo = user.descCareerInfo
        // With career info present, a year such as 2015 shows as (2015), and a null year or name
        // leaves that field with null text.
        careerInfo?.let { descCareer ->
            containerView.findViewById<TextView>(ResourceIds.Id.schoolEnterYear).text =
                descCareer.careerEnterYear?.let {
                    "(${it})"
                }
            containerView.findViewById<TextView>(ResourceIds.Id.schoolName).text =
                descCareer.careerName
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

        // The description field is hidden on its own whenever it is null or empty. This happens
        // even when career info keeps the container below visible.
        if (desc.isNullOrEmpty()) {
            containerView.findViewById<TextView>(ResourceIds.Id.secondName).visibility =
                View.GONE
        } else {
            containerView.findViewById<TextView>(ResourceIds.Id.secondName).visibility =
                View.VISIBLE
        }
        // The container hides only when both the description and career info are absent.
        if (desc.isNullOrEmpty() && careerInfo == null) {
            containerView.findViewById<LinearLayout>(ResourceIds.Id.containerDesc).visibility =
                View.GONE
        } else {
            containerView.findViewById<LinearLayout>(ResourceIds.Id.containerDesc).visibility =
                View.VISIBLE
        }
    }

    fun updateView(user: Friend) {
        containerView.findViewById<ImageView>(ResourceIds.Id.nickImg).apply {
            loadNickImage(
                user.userNo,
                user.modifyDate
            )
        }
        containerView.findViewById<TextView>(ResourceIds.Id.nickname).text = user.userNickName

        updateDesc(user)
    }

}
