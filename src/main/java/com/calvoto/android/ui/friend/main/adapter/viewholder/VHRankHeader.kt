/*
 * Fills the header row at the top of the friend ranking list. It shows the given Friend's avatar,
 * the metric value with rank and filtered friend count, the active filter's label, and an
 * empty-state layout when there is nothing to rank. bind drives all of this and relies on
 * VHFriendRank for the value text and the expand panel. It also wires taps to the profile screen
 * and the school setting screen.
 */
package com.calvoto.android.ui.friend.main.adapter.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import analytics.AnalyticsLogger
import com.calvoto.android.R
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.UsersManager
import com.calvoto.android.ui.friend.classmate.ClassmateSettingActivity
import com.calvoto.android.ui.profile.ProfileTargetActivity
import com.calvoto.android.util.extension.loadNickImage
import com.calvoto.android.viewmodel.ViewModelRankFriendList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VHRankHeader (itemView: View, rankType: VHFriendRank.RankType) : VHFriendRank(itemView, rankType) {
    /***************************************************
     * Bind
     **************************************************/
    fun bind(item: Pair<Int, Friend>,
             isExpandedPosition: Boolean = false,
             selectedFilter: ViewModelRankFriendList.RankFilter,
             filteredCount: Int) = with(containerView) {
        containerView.findViewById<ImageView>(R.id.nickImg)
            .loadNickImage(
                item.second.userNo,
                item.second.modifyDate)

        // A null from scoreText (score 999 under RANK_TYPE_SCORE) swaps the value and rank texts
        // for the no-score view; any other result, including "-", shows them. Example: item (3,
        // friend) with filteredCount 12 fills rankDesc from 3 and countDesc from 12, while a rank
        // of -1 or a count of 0 shows a dash instead.
        scoreText(item.second, rankType)?.let {
            containerView.findViewById<TextView>(R.id.score).visibility = View.VISIBLE
            containerView.findViewById<LinearLayout>(R.id.containerDesc).visibility = View.VISIBLE
            containerView.findViewById<View>(R.id.exception_noscore).visibility = View.GONE

            containerView.findViewById<TextView>(R.id.score).text = it
            containerView.findViewById<TextView>(R.id.rankDesc).text = if(item.first == -1) "-" else "${item.first}위"
            containerView.findViewById<TextView>(R.id.countDesc).text = if(filteredCount == 0) " / -" else " / ${filteredCount}명"

        }?: let {
            containerView.findViewById<TextView>(R.id.score).visibility = View.GONE
            containerView.findViewById<LinearLayout>(R.id.containerDesc).visibility = View.GONE
            containerView.findViewById<View>(R.id.exception_noscore).visibility = View.VISIBLE
        }
        // The label is computed on Dispatchers.Default by getFilterName and written back on Main.
        // A new scope is created on each bind.
        CoroutineScope(Dispatchers.Main).launch {
            containerView.findViewById<TextView>(R.id.filter).text =  getFilterName(selectedFilter)
        }
        // The empty-state layouts depend only on the filter and count, not on the item.
        setupExceptionView(selectedFilter, filteredCount)
        updateExpandView(item.second, isExpandedPosition)

        //프로필 사진 클릭
        containerView.findViewById<ImageView>(R.id.nickImg).setOnClickListener {
            onProfileImageClick(item, it)
        }
        // This button sits inside the no-career empty-state layout, so it can only be tapped when
        // setupExceptionView shows that layout.
        containerView.findViewById<View>(R.id.layout_exception_no_career).findViewById<RelativeLayout>(R.id.btnInput).setOnClickListener {
            onSchoolSettingClick(it)
        }
    }

    /**
     * 학교 - 설정 클릭
     */
    private fun onSchoolSettingClick(view: View) {
        // Logs the tap as a GolfFriend/School event before opening the school setting screen.
        AnalyticsLogger.logEvent(
            view.context,
            "GolfFriend",
            "School"
        )
        ClassmateSettingActivity.invoke(view.context)
    }

    private fun onProfileImageClick(item: Pair<Int, Friend>, view: View) {
        // Opens the profile of the friend in this row, identified by userNo.
        ProfileTargetActivity.invoke(view.context, item.second.userNo)
    }

    /**
     * The general filters use fixed labels. Each school filter shows the name of the first career
     * entry whose careerType matches its code, or an empty string when career info is missing or
     * has no such entry. This function suspends, so it must be called from a coroutine.
     */
    suspend fun getFilterName(selectedFilter: ViewModelRankFriendList.RankFilter): String {
        return withContext(Dispatchers.Default) {
            when (selectedFilter) {
                ViewModelRankFriendList.RankFilter.ALL -> "전체 친구"
                ViewModelRankFriendList.RankFilter.COMPANION -> "동반 라운드"
                ViewModelRankFriendList.RankFilter.SCHOOL_ALL -> "학교 전체"
                ViewModelRankFriendList.RankFilter.SCHOOL_ELEM -> UsersManager.myCareerInfo.value?.firstOrNull { it.careerType == "ELEM" }?.careerName ?: ""
                ViewModelRankFriendList.RankFilter.SCHOOL_MIDD ->  UsersManager.myCareerInfo.value?.firstOrNull { it.careerType == "MIDD" }?.careerName?: ""
                ViewModelRankFriendList.RankFilter.SCHOOL_HIGH ->  UsersManager.myCareerInfo.value?.firstOrNull { it.careerType == "HIGH" }?.careerName?: ""
                ViewModelRankFriendList.RankFilter.SCHOOL_UNIV ->  UsersManager.myCareerInfo.value?.firstOrNull { it.careerType == "UNIV" }?.careerName?: ""
            }
        }
    }

    /**
     * 예외 처리
     */
    fun setupExceptionView(selectedFilter: ViewModelRankFriendList.RankFilter,
                           filteredCount: Int) {
        // Cases are checked in order, so SCHOOL_ALL with no career info wins even when
        // filteredCount is zero and shows the no-career layout. Otherwise a count of 0 shows the
        // no-play layout. Both cases stretch the row to MATCH_PARENT so the empty state takes its
        // parent's height. The normal case hides both layouts and returns the row to WRAP_CONTENT,
        // undoing an earlier empty state on rebind.
        when {
            selectedFilter == ViewModelRankFriendList.RankFilter.SCHOOL_ALL
                    && UsersManager.myCareerInfo.value.isNullOrEmpty() -> {
                itemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                containerView.findViewById<View>(R.id.layout_exception_no_career).visibility = View.VISIBLE
                containerView.findViewById<View>(R.id.layout_exception_no_play).visibility = View.GONE
            }
            filteredCount == 0 -> {
                itemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                containerView.findViewById<View>(R.id.layout_exception_no_career).visibility = View.GONE
                containerView.findViewById<View>(R.id.layout_exception_no_play).visibility = View.VISIBLE
            }
            else -> {
                itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                containerView.findViewById<View>(R.id.layout_exception_no_career).visibility = View.GONE
                containerView.findViewById<View>(R.id.layout_exception_no_play).visibility = View.GONE
            }
        }
    }
}
