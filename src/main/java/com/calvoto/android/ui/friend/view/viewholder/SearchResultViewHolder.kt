/*
 * Binds one search-result row and marks where the search text occurs. update loads the avatar,
 * highlights the keyword in the nickname, passes both keywords to updateDesc, and makes an avatar
 * tap open the profile. updateDesc highlights the keyword in the description and, when a school
 * keyword is given, in the school name. It then picks the divider and visibility. highlightKeyword
 * builds a new spannable on every call, so no styling carries over from an earlier bind.
 */
package com.calvoto.android.ui.friend.view.viewholder

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.profile.ProfileTargetActivity
import com.calvoto.android.util.extension.loadNickImage

class SearchResultViewHolder(itemView: View) : BaseViewHolder(itemView) {


    companion object {
        inline fun obtain(
            inflater: LayoutInflater,
            viewGroup: ViewGroup,
        ): SearchResultViewHolder {

            return SearchResultViewHolder(
                inflater.inflate(
                    R.layout.view_adapter_searchresult,
                    viewGroup,
                    false
                )
            )
        }
    }

    /**
     * Colors only the first occurrence, and a plain indexOf makes the match case-sensitive. For
     * example, text minsu with keyword ns gives startIdx 2 and endIdx 4, so characters 2 and 3 are
     * colored. With no match, the text comes back unstyled.
     */
    private fun highlightKeyword(text: String, keyword: String): SpannableStringBuilder {
        val spanText = SpannableStringBuilder(text)
        val startIdx = spanText.indexOf(keyword)
        if(startIdx != -1) {
            val endIdx = startIdx + keyword.length
            spanText.setSpan(
                ForegroundColorSpan(Color.parseColor("#2272ed")),
                startIdx,
                endIdx,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        return spanText
    }

    private fun openProfile(user: Friend, view: View){
        ProfileTargetActivity.invoke(view.context, user.userNo)
    }

    fun update(
        user: Friend,
        searchKeywork: String,
        searchSchoolKeyword: String?
    ) {
        containerView.findViewById<ImageView>(ResourceIds.Id.nickImg).apply {
            loadNickImage(
                user.userNo,
                user.modifyDate
            )
        }
        // A null nickname sets null text instead of being highlighted.
        containerView.findViewById<TextView>(ResourceIds.Id.nickname).text = user.userNickName?.let {
            highlightKeyword(it, searchKeywork)
        }

        updateDesc(
            user = user,
            searchKeywork = searchKeywork,
            searchSchoolKeyword = searchSchoolKeyword
        )

        // Reassigned on each bind so a tap opens the profile of the user currently shown.
        containerView.findViewById<ImageView>(ResourceIds.Id.nickImg).setOnClickListener {
            openProfile(user = user, view = it)
        }
    }

    fun updateDesc(
        user: Friend,
        searchKeywork: String,
        searchSchoolKeyword: String?
    ) {

        val desc = user.descName
        // Career info comes from descCareerInfoWithoutCheckSchoolFriendYn, not from the
        // descCareerInfo that the other search rows read.
        val careerInfo = user.descCareerInfoWithoutCheckSchoolFriendYn

        // When descName is null secondName is cleared, so it does not keep the text of a previously
        // bound row.
        containerView.findViewById<TextView>(ResourceIds.Id.secondName).text = desc?.let { descName ->
            descName.let {
                highlightKeyword(it, searchKeywork)
            }
        }
        careerInfo?.let { descCareer ->
            containerView.findViewById<TextView>(ResourceIds.Id.schoolEnterYear).text =
                descCareer.careerEnterYear?.let {
                    "(${it})"
                }
            // With no school keyword, the name is shown plain. With one, the name is highlighted.
            // A null name gives null text in both cases.
            containerView.findViewById<TextView>(ResourceIds.Id.schoolName).text = if (searchSchoolKeyword != null) {
                descCareer.careerName?.let {
                    highlightKeyword(it, searchSchoolKeyword)
                }
            } else {
                descCareer.careerName
            }

            // The divider before the school name appears only when a description sits in front of
            // it.
            if(desc.isNullOrEmpty()) {
                containerView.findViewById<TextView>(ResourceIds.Id.schoolName).setCompoundDrawablesWithIntrinsicBounds(
                    0,0,0,0
                )
            }else {
                containerView.findViewById<TextView>(ResourceIds.Id.schoolName).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.d_divider_h9_d8d8d8,
                    0,
                    0,
                    0
                )
            }
        }

        // No career info: clear the school fields
        if(careerInfo == null) {
            containerView.findViewById<TextView>(ResourceIds.Id.schoolEnterYear).text = null
            containerView.findViewById<TextView>(ResourceIds.Id.schoolName).text = null
            containerView.findViewById<TextView>(ResourceIds.Id.schoolName).setCompoundDrawablesWithIntrinsicBounds(
                0,0,0,0
            )
        }


        // The container hides only when there is neither a description nor career info.
        if (desc.isNullOrEmpty() && careerInfo == null) {
            containerView.findViewById<LinearLayout>(ResourceIds.Id.containerDesc).visibility = View.GONE
        } else {
            containerView.findViewById<LinearLayout>(ResourceIds.Id.containerDesc).visibility = View.VISIBLE
        }
    }
}
