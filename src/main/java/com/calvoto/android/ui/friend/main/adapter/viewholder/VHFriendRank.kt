/*
 * Shows one row of a friend ranking list for a chosen metric. It turns a Friend into that metric's
 * display text and manages an expand panel below the row, which is inflated only when first
 * needed. scoreText maps the RankType to formatted text, and sentinel values give "-" or null.
 * updateExpandView inflates the panel the first time the row is expanded, hides the panel section
 * for the ranked metric, then shows or hides the stub. The inflated panel is kept in
 * inflatedExpandView so later binds reuse it instead of inflating again.
 */
package com.calvoto.android.ui.friend.main.adapter.viewholder

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.calvoto.android.R
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.preference.PrefConfigGolfFriend
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.friend.view.FriendListExpandInfoView
import com.calvoto.android.util.extension.toStringWithSign

open class VHFriendRank (itemView: View, val rankType: RankType) : BaseViewHolder(itemView) {

    /**
     * The stub is looked up on first access rather than at construction, and the delegate below
     * exposes it as a plain property.
     */
    private val viewStubExpandLazy = lazy { itemView.findViewById<ViewStub>(R.id.viewStubExpandView) }
    val viewStubExpandView by viewStubExpandLazy

    /**
     * Null until the row is first expanded. It holds the inflated panel so inflate() runs once per
     * view holder and later binds only refresh its data.
     */
    var inflatedExpandView: FriendListExpandInfoView? = null

    /**
     * Selects which Friend field scoreText formats and which panel section the inflate listener
     * hides.
     */
    enum class RankType() {
        RANK_TYPE_SCORE,
        RANK_TYPE_GHANDY,
        RANK_TYPE_DISTANCE,
        RANK_TYPE_GIR,
        RANK_TYPE_LONGEST,
        RANK_TYPE_NEAR
    }

    /**
     * Uses the rankType argument, not the property of the same name. Returns null only for
     * RANK_TYPE_SCORE when score is 999, and other types give "-" for their sentinel. Example:
     * RANK_TYPE_DISTANCE with avgDistance 230.5 gives "230.5m", and with -1.0 gives "-".
     */
    fun scoreText(friend: Friend, rankType: RankType):String? {
        var desc: String? = "-"
        rankType.let {
            when (it){
                RankType.RANK_TYPE_SCORE -> {
                    if(friend.score != 999) {
                        desc = friend.score.toStringWithSign()
                    }else{
                        desc = null
                    }
                }
                RankType.RANK_TYPE_GHANDY -> {
                    // -999.0 is treated as no value and shown as a dash; any other value goes
                    // through toStringWithSign.
                    if(friend.gHandy == -999.0f) {
                        desc = "-"
                    }else{
                        desc = friend.gHandy.toStringWithSign()
                    }
                }
                RankType.RANK_TYPE_DISTANCE -> {
                    desc = if(friend.avgDistance == -1.0f) "-" else "${friend.avgDistance}m"
                }
                RankType.RANK_TYPE_GIR -> {
                    desc = if(friend.avgGir == -1.0f) "-" else "${friend.avgGir}%"
                }
                RankType.RANK_TYPE_LONGEST -> {
                    desc = if(friend.longest == -1.0f) "-" else "${friend.longest}m"
                }
                RankType.RANK_TYPE_NEAR -> {
                    desc = if(friend.nearest == -1.0f) "-" else "${friend.nearest}m"
                }
            }
        }
        return desc
    }

    /***************************************************
     * Expand View
     **************************************************/
    open fun updateExpandView(user: Friend?, isExpandedPosition: Boolean) {
        // Registered before inflate() below so it fires on the first inflation. It hides the panel
        // section for the metric being ranked. Every type except RANK_TYPE_SCORE also hides the
        // row's base score block and sets the more-record container's background to white.
        viewStubExpandView.setOnInflateListener { stub, inflated ->
            //성적에 따른 표시 정보 구분
            val hideBaseScoreInfo = when (rankType) {
                RankType.RANK_TYPE_SCORE -> {
                    inflated.findViewById<LinearLayout>(R.id.containerStroke).visibility = View.GONE
                    false
                }
                RankType.RANK_TYPE_GHANDY -> {
                    inflated.findViewById<LinearLayout>(R.id.containerGHandy).visibility = View.GONE
                    true
                }
                RankType.RANK_TYPE_DISTANCE -> {
                    inflated.findViewById<LinearLayout>(R.id.containerAvgDistance).visibility = View.GONE
                    true
                }
                RankType.RANK_TYPE_GIR -> {
                    inflated.findViewById<LinearLayout>(R.id.containerAvgGIR).visibility = View.GONE
                    true
                }
                RankType.RANK_TYPE_LONGEST -> {
                    inflated.findViewById<LinearLayout>(R.id.containerLongest).visibility = View.GONE
                    true
                }
                RankType.RANK_TYPE_NEAR -> {
                    inflated.findViewById<LinearLayout>(R.id.containerNearest).visibility = View.GONE
                    true
                }
            }
            if (hideBaseScoreInfo) {
                containerView.findViewById<RelativeLayout>(R.id.containerBaseScoreInfo).visibility = View.GONE
                containerView.findViewById<LinearLayout>(R.id.containerMoreRecord).setBackground(ColorDrawable(Color.WHITE))
            }
        }

        // The stub's visibility follows isExpandedPosition. Once inflated, a ViewStub forwards
        // setVisibility to the inflated view, so the same call later collapses or shows the panel.
        viewStubExpandView?.let{ viewStub ->
            (if(isExpandedPosition) View.VISIBLE else View.GONE).let {
                if(isExpandedPosition){
                    // Inflates only on the first expansion. If the inflated root is not a
                    // FriendListExpandInfoView, the cast yields null and no data is pushed.
                    if(inflatedExpandView == null) {
                        inflatedExpandView = viewStubExpandView.inflate() as? FriendListExpandInfoView
                    }
                    user?.let{
                        inflatedExpandView?.updateData(it)
                    }
                    // Set on every expanded bind; collapsing leaves it unchanged.
                    PrefConfigGolfFriend.renewalRankListItemClickState = true
                    // Header rows ranked by score decide the base score block on each bind,
                    // because the inflate listener leaves it alone for RANK_TYPE_SCORE. The block
                    // shows on a tinted background only when scoreCCName is non-empty; otherwise
                    // it is hidden and the container turns white.
                    if(rankType == RankType.RANK_TYPE_SCORE && this is VHRankHeader){
                        val show: Boolean = !user?.scoreCCName.isNullOrEmpty()
                        if(!show){
                            containerView.findViewById<RelativeLayout>(R.id.containerBaseScoreInfo).visibility = View.GONE
                            containerView.findViewById<LinearLayout>(R.id.containerMoreRecord).setBackground(ColorDrawable(Color.WHITE))
                        }else{
                            containerView.findViewById<RelativeLayout>(R.id.containerBaseScoreInfo).visibility = View.VISIBLE
                            containerView.findViewById<LinearLayout>(R.id.containerMoreRecord).setBackground(ColorDrawable(Color.parseColor("#f7faff")))
                        }
                    }
                }
                viewStub.visibility = it
            }
        }
    }
}
