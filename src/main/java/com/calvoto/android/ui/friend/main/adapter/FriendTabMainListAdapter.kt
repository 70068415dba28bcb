/*
 * Builds the friend main screen as an expandable list of groups held in one MainInfo snapshot.
 * loadGroupIds decides which groups appear and in what order, the view-type methods map each group
 * id to a view holder, and loadChildItems supplies rows only for the friend, companion and
 * hidden-friend groups. updateFriendMainInfo swaps the whole snapshot and rebuilds the list, while
 * the narrower update methods change single fields of the current snapshot and refresh only the
 * affected group. Expanded or collapsed state for the three collapsible groups is read from and
 * written to PrefExpandState, so it persists.
 */
package com.calvoto.android.ui.friend.main.adapter

import android.view.ViewGroup
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.model.Career
import com.calvoto.android.data.preference.PrefExpandState
import com.calvoto.android.manager.MainBadgeManager
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.friend.main.adapter.viewholder.VHFriendMainCampaign
import com.calvoto.android.ui.friend.main.adapter.viewholder.VHFriendMainCareerAndRecommend
import com.calvoto.android.ui.friend.main.adapter.viewholder.VHFriendMainCelebration
import com.calvoto.android.ui.friend.main.adapter.viewholder.VHFriendMainEmpty
import com.calvoto.android.ui.friend.main.adapter.viewholder.VHFriendMainJoinReceived
import com.calvoto.android.ui.friend.main.adapter.viewholder.VHFriendMainNormalFriend
import com.calvoto.android.ui.friend.view.viewholder.ExpandableHeaderViewHolder
import com.calvoto.android.ui.friend.view.viewholder.VHHidden
import com.calvoto.android.ui.view.ExpandableRecyclerView
import com.calvoto.android.ui.view.ExpandableRecyclerView.ExpandableListItemProvider.IndexItem
import com.calvoto.android.viewmodel.ViewModelMainFriendList.MainInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 친구 메인화면
 *
 * @property readmarkDelegate
 */
class FriendTabMainListAdapter(
    private val readmarkDelegate: MainBadgeManager.ReadMarkingListener
) : ExpandableRecyclerView.ExpandableAdapter<BaseViewHolder>() {

    /**
     * Starts as an empty MainInfo so the adapter can be bound before the first update.
     * updateFriendMainInfo replaces it with the caller's instance, and later field updates write
     * into that same object.
     */
    private var mainInfo = MainInfo()

    override fun bindChildItem(
        holder: BaseViewHolder,
        indexItem: IndexItem.ChildItem,
        groupId: String,
        groupPosition: Int,
        childPosition: Int,
        item: Any,
        payloads: List<Any>
    ) {
        // Rows that are not a Friend are skipped without binding, so a holder can keep content
        // from its previous bind.
        val friend = item as? Friend ?: return
        // Hidden friends get callbacks. When the row is removed from the provider after a join
        // request or a recommendation delete, only its group is refreshed, so the header count is
        // redrawn. If removal fails, nothing is notified.
        if (groupId == GROUPID_HIDDEN) {
            (holder as? VHHidden)?.update(
                user = friend,
                onJoinRequestFriend = {
                    if (removeChildItem(indexItem)) {
                        notifyGroupChange(groupPosition)
                    }
                },
                onDeleteRecommend = {
                    if (removeChildItem(indexItem)) {
                        notifyGroupChange(groupPosition)
                    }
                }
            )
        } else {
            (holder as? VHFriendMainNormalFriend)?.update(friend)
        }
    }

    override fun bindGroupView(
        holder: BaseViewHolder,
        indexItem: IndexItem.GroupItem,
        groupId: String,
        expand: Boolean,
        payloads: List<Any>
    ) {
        // Group headers are bound only on a full bind. A partial bind with payloads leaves the
        // holder unchanged.
        if (payloads.isEmpty()) {
            when (groupId) {
                GROUPID_CELEBRATION -> (holder as? VHFriendMainCelebration)?.update(
                    mainInfo.listOfCelebration
                )
                // The header shows a label and the child count. The count falls back to 0 when the
                // list is null, so an empty group reads as "친구 0".
                GROUPID_FRIENDS -> (holder as? ExpandableHeaderViewHolder)?.update(
                    "친구 ${mainInfo?.listOfFriend?.size ?: 0}",
                    expand
                )
                GROUPID_JOIN_RECEIVED -> (holder as? VHFriendMainJoinReceived)?.update(
                    mainInfo.listOfJoinReceived,
                    mainInfo.isVisibleNewBadgeJoinReceived
                )
                GROUPID_CAMPAIGN -> (holder as? VHFriendMainCampaign)?.update(mainInfo.campaignInfo)
                GROUPID_CAREER_N_RECOMMEND -> (holder as? VHFriendMainCareerAndRecommend)?.update(
                    mainInfo.countOfcareerInfo,
                    mainInfo.listOfRecommendFriend
                )
                GROUPID_HIDDEN -> (holder as? ExpandableHeaderViewHolder)?.update(
                    "확인이 필요한 친구 ${mainInfo?.listOfHidden?.size ?: 0}",
                    expand
                )
                GROUPID_COMPANION_FRIENDS -> (holder as? ExpandableHeaderViewHolder)?.update(
                    "동반 라운드 친구 ${mainInfo?.listOfCompanion?.size ?: 0}",
                    expand
                )
            }
        }
    }

    override fun createChildViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        // Any child type other than hidden maps to the normal friend holder, including
        // VIEW_TYPE_CHILD_NOTIHING.
        return if (viewType == VIEW_TYPE_CHILD_HIDDEN_FRIEND)
            VHHidden.obtain(viewGroup)
        else
            VHFriendMainNormalFriend.obtain(viewGroup)
    }

    override fun createGroupViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        // Friends, hidden and companion groups all reach this method as
        // VIEW_TYPE_GROUP_FRIENDLIST. They therefore share ExpandableHeaderViewHolder, and
        // bindGroupView tells them apart by group id.
        return when (viewType) {
            VIEW_TYPE_GROUP_JOIN_RECEIVED -> VHFriendMainJoinReceived.obtain(
                viewGroup,
                readmarkDelegate
            )
            VIEW_TYPE_GROUP_CAREER_N_RECOMMEND -> VHFriendMainCareerAndRecommend.obtain(viewGroup)
            VIEW_TYPE_GROUP_CELEBRATION -> VHFriendMainCelebration.obtain(viewGroup)
            VIEW_TYPE_GROUP_CAMPAIGN -> VHFriendMainCampaign.obtain(viewGroup)
            VIEW_TYPE_GROUP_FRIENDLIST -> ExpandableHeaderViewHolder.obtain(viewGroup)
            VIEW_TYPE_GROUP_EMPTY_FRIENDS -> VHFriendMainEmpty.obtain(viewGroup)
            else -> ExpandableHeaderViewHolder.obtain(viewGroup)
        }
    }

    /**
     * Forwards a toggle to an already bound header. Holders of other types ignore it.
     */
    override fun onGroupExpandStateChanged(
        holder: BaseViewHolder,
        groupId: String,
        expand: Boolean
    ) {
        (holder as? ExpandableHeaderViewHolder)?.onChangeExpand(expand)
    }

    override fun onExpandChange(groupId: String, expand: Boolean) {
        // The base handling runs first. The new state is then saved only for the three collapsible
        // groups, which isGroupExpanded reads back.
        super.onExpandChange(groupId, expand)

        when (groupId) {
            GROUPID_FRIENDS -> PrefExpandState.mainFriends = expand
            GROUPID_HIDDEN -> PrefExpandState.mainHiddenFriends = expand
            GROUPID_COMPANION_FRIENDS -> PrefExpandState.mainCompanionFriends = expand
        }
    }

    /**
     * Only groups that return children from loadChildItems need a real child type. Every other
     * group gets the NOTIHING type.
     */
    override fun getChildItemViewType(groupId: String, childPosition: Int): Int {
        return when (groupId) {
            GROUPID_FRIENDS -> VIEW_TYPE_CHILD_NORMAL_FRIEND
            GROUPID_HIDDEN -> VIEW_TYPE_CHILD_HIDDEN_FRIEND
            GROUPID_COMPANION_FRIENDS -> VIEW_TYPE_CHILD_NORMAL_FRIEND
            else -> VIEW_TYPE_CHILD_NOTIHING
        }
    }

    /**
     * Every id not listed here, namely friends, hidden and companion, falls through to the shared
     * header type.
     */
    override fun getGroupItemViewType(groupId: String): Int {
        return when (groupId) {
            GROUPID_CELEBRATION -> VIEW_TYPE_GROUP_CELEBRATION
            GROUPID_JOIN_RECEIVED -> VIEW_TYPE_GROUP_JOIN_RECEIVED
            GROUPID_EMPTY_FRIENDS -> VIEW_TYPE_GROUP_EMPTY_FRIENDS
            GROUPID_CAMPAIGN -> VIEW_TYPE_GROUP_CAMPAIGN
            GROUPID_CAREER_N_RECOMMEND -> VIEW_TYPE_GROUP_CAREER_N_RECOMMEND
            else -> VIEW_TYPE_GROUP_FRIENDLIST
        }
    }

    override fun isGroupExpandable(groupId: String): Boolean {
        // 여기서는 친구 그룹만 접었다 펼치기 가능하게
        return when (groupId) {
            GROUPID_FRIENDS -> true
            GROUPID_HIDDEN -> true
            GROUPID_COMPANION_FRIENDS -> true
            else -> false
        }
    }

    /**
     * Fixed groups always report collapsed. The collapsible ones restore the saved preference, so
     * a group the user closed stays closed after reloads.
     */
    override fun isGroupExpanded(groupId: String): Boolean {
        return when (groupId) {
            GROUPID_CELEBRATION -> false
            GROUPID_FRIENDS -> PrefExpandState.mainFriends
            GROUPID_JOIN_RECEIVED -> false
            GROUPID_EMPTY_FRIENDS -> false
            GROUPID_CAMPAIGN -> false
            GROUPID_CAREER_N_RECOMMEND -> false
            GROUPID_HIDDEN -> PrefExpandState.mainHiddenFriends
            GROUPID_COMPANION_FRIENDS -> PrefExpandState.mainCompanionFriends
            else -> true
        }
    }

    /**
     * Returning null marks a group with no child rows. These are the header-only groups such as
     * join requests or campaign.
     */
    override fun loadChildItems(groupId: String): List<*>? {
        return when (groupId) {
            GROUPID_FRIENDS -> mainInfo.listOfFriend
            GROUPID_HIDDEN -> mainInfo.listOfHidden
            GROUPID_COMPANION_FRIENDS -> mainInfo.listOfCompanion
            else -> null
        }
    }

    /**
     * The order of the adds is the on-screen order. The join-request area is always present and
     * always first.
     */
    override fun loadGroupIds(): MutableList<String> {
        val groupIds = mutableListOf<String>()
        groupIds.add(GROUPID_JOIN_RECEIVED) // 가입 요청 영역

        // The career/recommend group shows while fewer than 4 careers are entered, whatever the
        // recommendations. For example, 2 careers adds it. With 4 or more, it shows only if
        // recommendations exist, so 4 careers and an empty list omits it.
        if (mainInfo.countOfcareerInfo < 4) {
            groupIds.add(GROUPID_CAREER_N_RECOMMEND) // 정보 입력하지 않은 경우
        } else {
            // 추천 친구 등록한 경우에만.
            if(!mainInfo.listOfRecommendFriend.isNullOrEmpty()) {
                groupIds.add(GROUPID_CAREER_N_RECOMMEND)
            }
        }

        if (!mainInfo.listOfCelebration.isNullOrEmpty()) {
            groupIds.add(GROUPID_CELEBRATION)
        }

        // The campaign appears only when it has an image URL and its code equals 1. Otherwise no
        // campaign group is added.
        if (mainInfo?.campaignInfo?.imageUrl != null && mainInfo?.campaignInfo?.code == 1) { // 캠페인이 있을 때
            groupIds.add(GROUPID_CAMPAIGN)
        }

        if (!mainInfo.listOfCompanion.isNullOrEmpty()) {
            groupIds.add(GROUPID_COMPANION_FRIENDS)
        }

        if (!mainInfo.listOfFriend.isNullOrEmpty()) {
            groupIds.add(GROUPID_FRIENDS)
        }

        if (!mainInfo.listOfHidden.isNullOrEmpty()) {
            groupIds.add(GROUPID_HIDDEN)
        }

        // The empty-state group is added only when all three friend lists are null or empty. It
        // then sits after the other groups.
        if (mainInfo.listOfCompanion.isNullOrEmpty() && mainInfo.listOfFriend.isNullOrEmpty() && mainInfo.listOfHidden.isNullOrEmpty()) {
            groupIds.add(GROUPID_EMPTY_FRIENDS)
        }

        return groupIds
    }

    /**
     * 상단의 경력정보 입력하지 않은 경우 / 추천 친구 경우 관련 뷰를 Add거나 Removed해야 할 경우
     */
    fun notifyGroupIdCareerAndRecommend() {
        // The work is posted to the main dispatcher, so it runs after the current main-thread
        // work, even if the caller is already on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val groupId = GROUPID_CAREER_N_RECOMMEND
            // Compares whether the group should exist, using the same rule as loadGroupIds, with
            // whether the provider currently lists it (-1 means absent).
            val indexOfGroupId = listItemProvider.groupIds.indexOf(groupId)
            // groupId가 추가되거나 삭제될 경우
            if ((mainInfo.countOfcareerInfo < 4 || !mainInfo.listOfRecommendFriend.isNullOrEmpty())
                && indexOfGroupId == -1
            ) {
                // The group should now appear but is absent, so the group list must be rebuilt.
                // For example, recommendations arrive while 5 careers are stored.
                notifyExpandableDataSetChanged()
            } else if ((mainInfo.countOfcareerInfo >= 4 && mainInfo.listOfRecommendFriend.isNullOrEmpty())
                && indexOfGroupId != -1
            ) {
                // The group is listed but should now vanish, for example when the career count
                // goes from 3 to 4 with no recommendations. A rebuild removes it.
                notifyExpandableDataSetChanged()
            } else {
                // Membership is unchanged, so only this group's view is rebound with the new count
                // and list.
                notifyGroupChange(groupId)
            }
        }
    }

    /**
     * 상단의 가입 요청 관련 뷰
     */
    fun notifyGroupIdJoindReceived() {
        // The join-request group is always present, so a group refresh is enough and no rebuild is
        // needed.
        notifyGroupChange(GROUPID_JOIN_RECEIVED)
    }

    /**
     * 경력정보 Update
     */
    fun updateCareerInfo(careerInfo: List<Career>) {
        // Only the number of careers is kept, since the group rules compare just this count
        // against 4.
        mainInfo.countOfcareerInfo = careerInfo.size
        notifyGroupIdCareerAndRecommend()
    }

    /**
     * 친구 메인 정보 업데이트
     *
     * @param info
     */
    fun updateFriendMainInfo(info: MainInfo) {
        // Any group may appear or disappear with a new snapshot, so the whole expandable data set
        // is reloaded.
        this.mainInfo = info
        notifyExpandableDataSetChanged()
    }

    /**
     * 가입 요청 리스트 업데이트
     * @param list
     */
    fun updateJoinReceivedList(list: List<Friend>, isVisibleNewBadge: Boolean) {
        // Both the list and the badge flag are stored before the refresh, so the header binds them
        // together in bindGroupView.
        mainInfo.listOfJoinReceived = list
        mainInfo.isVisibleNewBadgeJoinReceived = isVisibleNewBadge
        notifyGroupIdJoindReceived()
    }

    /**
     * 가입 요청 N 뱃지 업데이트
     *
     * @param isVisibleNewBadge
     */
    fun updateJoinReceivedNewBadge(isVisibleNewBadge: Boolean) {
        // Changes only the badge flag and keeps the current join-request list.
        mainInfo.isVisibleNewBadgeJoinReceived = isVisibleNewBadge
        notifyGroupIdJoindReceived()
    }

    /**
     * 추천 친구 업데이트
     *
     * @param list
     */
    fun updateRecommendFriendList(list: List<Friend>) {
        // A new recommendation list can change whether the career/recommend group exists, so it
        // goes through the membership check rather than a plain group refresh.
        mainInfo.listOfRecommendFriend = list
        notifyGroupIdCareerAndRecommend()
    }

    /**
     * Child view types are negative and group view types are positive. The group ids are plain
     * strings that identify groups in the provider and in every when branch above.
     */
    companion object {
        // VIEW TYPE - CHILD
        const val VIEW_TYPE_CHILD_NOTIHING = -1
        const val VIEW_TYPE_CHILD_NORMAL_FRIEND = -2
        const val VIEW_TYPE_CHILD_HIDDEN_FRIEND = -3

        // VIEW TYPE - GROUP
        const val VIEW_TYPE_GROUP_JOIN_RECEIVED = 1
        const val VIEW_TYPE_GROUP_CAREER_N_RECOMMEND = 2
        const val VIEW_TYPE_GROUP_CELEBRATION = 3
        const val VIEW_TYPE_GROUP_CAMPAIGN = 4
        const val VIEW_TYPE_GROUP_FRIENDLIST = 5
        const val VIEW_TYPE_GROUP_EMPTY_FRIENDS = 6

        // GROUP ID
        const val GROUPID_JOIN_RECEIVED = "GROUPID_JOIN_RECEIVED"
        const val GROUPID_CAREER_N_RECOMMEND = "GROUPID_CAREER_N_RECOMMEND"
        const val GROUPID_CELEBRATION = "GROUPID_CELEBRATION"
        const val GROUPID_CAMPAIGN = "GROUPID_CAMPAIGN"
        const val GROUPID_FRIENDS = "GROUPID_FRIENDS"
        const val GROUPID_HIDDEN = "GROUPID_HIDDEN"
        const val GROUPID_COMPANION_FRIENDS = "GROUPID_COMPANION_FRIENDS"
        const val GROUPID_EMPTY_FRIENDS = "GROUPID_EMPTY_FRIENDS"
    }
}
