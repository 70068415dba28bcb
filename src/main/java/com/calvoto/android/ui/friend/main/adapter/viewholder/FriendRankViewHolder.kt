/*
 * Fills one reused friend-ranking row from a pair of rank position and Friend. bind sets the
 * avatar, nickname, score, rank badge, description line, expanded state and the "me" marker, then
 * makes the avatar open that user's profile. The score text and expand view come from inherited
 * helpers driven by the row's rankType. Because rows are reused, each branch writes every view it
 * touches, so nothing from a previous friend stays on screen.
 */
package com.calvoto.android.ui.friend.main.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calvoto.android.R
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.ui.profile.ProfileTargetActivity
import com.calvoto.android.util.extension.loadNickImage

class FriendRankViewHolder(itemView: View, rankType: VHFriendRank.RankType) :
    VHFriendRank(itemView, rankType) {

    /**
     * item.first is the rank shown in the badge and item.second is the friend; isExpandedPosition
     * defaults to false, so callers that omit it get a collapsed row.
     */
    fun bind(item: Pair<Int, Friend>, isExpandedPosition: Boolean = false) {

        containerView.findViewById<ImageView>(R.id.nickImg).loadNickImage(item.second.userNo, item.second.modifyDate)
        containerView.findViewById<TextView>(R.id.nickname).text = item.second.userNickName
        containerView.findViewById<TextView>(R.id.score).text = scoreText(item.second, rankType)

        setRankIcon(item.first)

        updateDesc(item.second)

        updateExpandView(item.second, isExpandedPosition)

        containerView.findViewById<View>(R.id.ico_me).visibility = if(item.second.isMe) View.VISIBLE else View.GONE

        // The listener is set again on each bind and replaces the old one, so a reused row opens
        // the profile of the friend it now shows.
        containerView.findViewById<ImageView>(R.id.nickImg).setOnClickListener {
            openProfile(item, it)
        }
    }

    private fun openProfile(item : Pair<Int, Friend>, view : View){
        ProfileTargetActivity.invoke(view.context, item.second.userNo)
    }

    /**
     * Ranks 1 to 3 get a medal drawable and an empty number; any other value clears the background
     * with resource 0 and prints the number, so rank 4 shows "4".
     */
    private fun setRankIcon(ranking: Int) = when (ranking) {
        1 -> {
            containerView.findViewById<AppCompatImageView>(R.id.rankIco).setBackgroundResource(R.drawable.d_ico_rank_1_np)
            containerView.findViewById<AppCompatTextView>(R.id.rank).text = ""
        }
        2 -> {
            containerView.findViewById<AppCompatImageView>(R.id.rankIco).setBackgroundResource(R.drawable.d_ico_rank_2_np)
            containerView.findViewById<AppCompatTextView>(R.id.rank).text = ""
        }
        3 -> {
            containerView.findViewById<AppCompatImageView>(R.id.rankIco).setBackgroundResource(R.drawable.d_ico_rank_3_np)
            containerView.findViewById<AppCompatTextView>(R.id.rank).text = ""
        }
        else -> {
            containerView.findViewById<AppCompatImageView>(R.id.rankIco).setBackgroundResource(0)
            containerView.findViewById<AppCompatTextView>(R.id.rank).text = "$ranking"
        }
    }

    fun updateDesc(user: Friend) {
        with(containerView) {
            val secondName = user.descName
            val schoolInfo = user.descCareerInfo
            var isSchoolInfoEmpty = false

            containerView.findViewById<TextView>(R.id.secondName).text = secondName

            // Runs only when career info exists; a null enter year yields null text rather than
            // empty brackets, while 2015 would show as "(2015)".
            schoolInfo?.run {
                containerView.findViewById<TextView>(R.id.schoolEnterYear).text =
                    careerEnterYear?.let { "(${it})" }
                containerView.findViewById<TextView>(R.id.schoolName).text = careerName

                // The divider drawable goes left of the school name only when a second name
                // precedes it on the line.
                secondName.isNullOrEmpty().let {
                    if (!it)
                        containerView.findViewById<TextView>(R.id.schoolName).setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.d_divider_h9_d8d8d8,
                            0,
                            0,
                            0
                        )
                    else
                        containerView.findViewById<TextView>(R.id.schoolName)
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }

                containerView.findViewById<ImageView>(R.id.schoolIco).visibility =
                    View.VISIBLE
            }

            // The elvis runs this block only when schoolInfo is null; it marks the info as empty
            // and clears the school views that an earlier bind may have filled.
            schoolInfo ?: isSchoolInfoEmpty.run {
                isSchoolInfoEmpty = true

                containerView.findViewById<TextView>(R.id.schoolEnterYear).text = null
                containerView.findViewById<TextView>(R.id.schoolName).text = null
                containerView.findViewById<TextView>(R.id.schoolName)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                containerView.findViewById<ImageView>(R.id.schoolIco).visibility =
                    View.GONE
            }

            // The whole description line is hidden only when there is neither a second name nor
            // any career info.
            if (secondName.isNullOrEmpty().and(isSchoolInfoEmpty)) {
                containerView.findViewById<LinearLayout>(R.id.containerDesc).visibility =
                    View.GONE
            } else {
                containerView.findViewById<LinearLayout>(R.id.containerDesc).visibility =
                    View.VISIBLE
            }
        }
    }
}
