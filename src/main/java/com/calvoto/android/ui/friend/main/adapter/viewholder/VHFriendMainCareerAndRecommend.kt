package com.calvoto.android.ui.friend.main.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import analytics.AnalyticsLogger
import com.calvoto.android.R
import com.calvoto.android.ResourceIds.Id
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.friend.classmate.ClassmateSettingActivity
import com.calvoto.android.ui.friend.recommend.RecommendFriendListActivity
import com.calvoto.android.util.extension.loadNickImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VHFriendMainCareerAndRecommend(containerView:View) : BaseViewHolder(containerView){
    /* recommend list */
    var recommendList: List<Friend>? = null
        private set

    init {
        // Both career views open the classmate settings and log the same analytics event; both
        // recommend views open the recommend list without logging.
        containerView.findViewById<RelativeLayout>(Id.btnInputCareerInfo).setOnClickListener {
            openClassmateSetting(it)
        }
        containerView.findViewById<RelativeLayout>(Id.containerCareerOnly).setOnClickListener {
            openClassmateSetting(it)
        }
        containerView.findViewById<RelativeLayout>(Id.btnMoreRecommend).setOnClickListener {
            openRecommendList(it)
        }
        containerView.findViewById<RelativeLayout>(Id.containerRecommendOnly).setOnClickListener {
            openRecommendList(it)
        }
    }

    /**
     * Compares by userNo in order, so a reorder counts as a change but new photos or modifyDate
     * for the same users do not, and those slots are not rebound.
     */
    private suspend fun isRecommendListChanged(listOfRecommendFriend: List<Friend>?): Boolean {
        return withContext(Dispatchers.Default) {
            // Only reads recommendList; it is assigned when the slots are bound, so before the
            // first bind it is null and any non-empty list counts as changed.
            val now = recommendList
            // A null list and an empty list both count as size 0, so switching between them counts
            // as no change.
            if ((now?.size ?: 0) == (listOfRecommendFriend?.size ?: 0)
            ) {
                now?.forEachIndexed { index, userInfo ->
                    if (listOfRecommendFriend?.getOrNull(index)?.userNo != userInfo.userNo) {
                        return@withContext true
                    }
                }
                return@withContext false
            } else {
                return@withContext true
            }
        }
    }

    private fun openClassmateSetting(view: View) {
        AnalyticsLogger.logEvent(view.context, "GolfFriend", "School")
        ClassmateSettingActivity(view.context)
    }

    private fun openRecommendList(view: View) {
        RecommendFriendListActivity(view.context)
    }

    /**
     * Fills four avatar slots in each of the two recommend containers, using child index = list
     * index. Slot 3 never shows a friend: with 3 or more friends it becomes the blank placeholder,
     * so at most three avatars appear.
     */
    private fun bindRecommendSlots(listOfRecommendFriend: List<Friend>?) {
        for (index in 0 until 4) {
            val friend = listOfRecommendFriend?.getOrNull(index)
            if (friend == null
                || index == 3) {
                // 마지막 친구 바로 다음 칸은 빈 이미지로 노출, 나머지 칸은 숨김
                if(index == (listOfRecommendFriend?.size ?: 0).coerceAtMost(3)) {
                    containerView.findViewById<RelativeLayout>(Id.containerRecommend1).getChildAt(
                        index
                    )?.let {
                        it.visibility = View.VISIBLE
                        if (it is ImageView) {
                            it.setImageDrawable(null)
                        }
                    }
                    containerView.findViewById<RelativeLayout>(Id.containerRecommend2).getChildAt(
                        index
                    )?.let {
                        it.visibility = View.VISIBLE
                        if (it is ImageView) {
                            it.setImageDrawable(null)
                        }
                    }
                } else {
                    containerView.findViewById<RelativeLayout>(Id.containerRecommend1).getChildAt(
                        index
                    )?.visibility = View.GONE
                    containerView.findViewById<RelativeLayout>(Id.containerRecommend2).getChildAt(
                        index
                    )?.visibility = View.GONE
                }
            } else {
                containerView.findViewById<RelativeLayout>(Id.containerRecommend1).getChildAt(index)?.let {
                    it.visibility = View.VISIBLE
                    if (it is ImageView) {
                        it.loadNickImage(
                            friend.userNo,
                            modifyDate = friend.modifyDate
                        )
                    }
                }
                containerView.findViewById<RelativeLayout>(Id.containerRecommend2).getChildAt(index)?.let {
                    it.visibility = View.VISIBLE
                    if (it is ImageView) {
                        it.loadNickImage(
                            friend.userNo,
                            modifyDate = friend.modifyDate
                        )
                    }
                }
            }
        }
    }

    fun update(
        countOfcareerInfo: Int,
        listOfRecommendFriend: List<Friend>?
    ) {
        // Fewer than four career entries plus at least one recommendation shows the combined
        // layout; otherwise exactly one of the single layouts is visible.
        if (countOfcareerInfo < 4 && (listOfRecommendFriend?.size ?: 0) > 0) {
            // 교우 등록 4건 미만 & 추천 1명 이상
            containerView.findViewById<LinearLayout>(Id.containerTypeMulti).visibility =
                View.VISIBLE
            containerView.findViewById<RelativeLayout>(Id.containerCareerOnly).visibility =
                View.GONE
            containerView.findViewById<RelativeLayout>(Id.containerRecommendOnly).visibility =
                View.GONE
        } else {
            containerView.findViewById<LinearLayout>(Id.containerTypeMulti).visibility =
                View.GONE
            if (countOfcareerInfo < 4) {
                // 교우 등록 4건 미만 + 추천 0명
                containerView.findViewById<RelativeLayout>(Id.containerCareerOnly).visibility =
                    View.VISIBLE
                containerView.findViewById<RelativeLayout>(Id.containerRecommendOnly).visibility =
                    View.GONE
            } else {
                // 교우 등록 4건 이상 == 추천 친구만 노출
                containerView.findViewById<RelativeLayout>(Id.containerCareerOnly).visibility =
                    View.GONE
                containerView.findViewById<RelativeLayout>(Id.containerRecommendOnly).visibility =
                    View.VISIBLE
            }
        }

        // The comparison runs off the main thread, but the slot views may only be touched on Main.
        // Each call starts its own scope that is never cancelled, so a recycled holder can still
        // receive a bind from an older update.
        CoroutineScope(Dispatchers.Default).launch {
            if (isRecommendListChanged(listOfRecommendFriend)) {
                // 맨 앞부터 최대 4칸에 대해서만 처리
                launch(Dispatchers.Main) {
                    recommendList = listOfRecommendFriend
                    bindRecommendSlots(listOfRecommendFriend)
                }
            }
        }
    }

    companion object {
        /**
         * attachToRoot must stay false because the RecyclerView adds the item view itself.
         */
        fun obtain(parent:ViewGroup) = VHFriendMainCareerAndRecommend(
            LayoutInflater.from(parent.context).inflate(R.layout.view_adapter_friend_main_career_n_recommend,
                parent,
                false)
        )
    }
}
