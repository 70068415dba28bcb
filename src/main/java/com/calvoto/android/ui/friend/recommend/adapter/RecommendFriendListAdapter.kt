/*
 * Sorts recommended friends into up to three collapsible sections of an expandable list: round
 * companions, schoolmates and everyone else. It also binds each section header and friend row.
 * updateItems splits the incoming list on a background coroutine and stores the parts in the three
 * list properties. It then asks the list to rebuild on the main thread, and the base adapter reads
 * those properties back through loadGroupIds and loadChildItems. Each section's expanded flag is
 * read from and written to PrefExpandState.
 */
package com.calvoto.android.ui.friend.recommend.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvoto.android.R
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.preference.PrefExpandState
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.friend.view.viewholder.ExpandableHeaderViewHolder
import com.calvoto.android.ui.friend.view.viewholder.VHRecommend
import com.calvoto.android.ui.view.ExpandableRecyclerView
import com.calvoto.android.ui.view.ExpandableRecyclerView.ExpandableListItemProvider.IndexItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecommendFriendListAdapter : ExpandableRecyclerView.ExpandableAdapter<BaseViewHolder>() {

    /**
     * Set only by updateItems; a null or empty list makes loadGroupIds leave that section out
     * entirely.
     */
    var friendsOfWithRound: List<Friend>? = null
    var friendsOfClassMate: List<Friend>? = null
    var friendsOfOther: List<Friend>? = null

    /**
     * Every row uses one view type, so createChildViewHolder never needs to check it.
     */
    override fun getChildItemViewType(groupId: String, childPosition: Int): Int {
        return VIEW_TYPE_CHILD_FRIEND
    }

    override fun getGroupItemViewType(groupId: String): Int {
        return 1
    }

    /**
     * Items that are not a Friend are skipped. The holder cast is unchecked, which holds because
     * createChildViewHolder always builds a VHRecommend.
     */
    override fun bindChildItem(
        holder: BaseViewHolder,
        indexItem: IndexItem.ChildItem,
        groupId: String,
        groupPosition: Int,
        childPosition: Int,
        item: Any,
        payloads: List<Any>
    ) {
        (item as? Friend)?.let {
            (holder as VHRecommend).update(it, onJoinRequestFriend = {
                if (removeChildItem(indexItem)) {
                    // The group is refreshed only when the row was actually removed, so the header
                    // count, taken from childItems.size, can drop, for example from 5 to 4.
                    notifyGroupChange(groupPosition)
                }
            }, onDeleteRecommend = {
                if (removeChildItem(indexItem)) {
                    notifyGroupChange(groupPosition)
                }
            })
        }
    }

    override fun bindGroupView(
        holder: BaseViewHolder,
        indexItem: IndexItem.GroupItem,
        groupId: String,
        expand: Boolean,
        payloads: List<Any>
    ) {
        // The title is built only on a full bind; a bind that carries payloads leaves the header
        // text as it was.
        if (payloads.isEmpty()) {
            (holder as? ExpandableHeaderViewHolder)?.run {
                update(
                    titleText = when (groupId) {
                        // The count is the group's current child count. A group with 3 round
                        // companions shows 3, and any unknown group id gets an empty title.
                        GROUPID_WITH_ROUND -> { "동반 라운드 친구 ${indexItem.childItems.size}" }
                        GROUPID_CLASS_MATE -> { "학교 친구 ${indexItem.childItems.size}" }
                        GROUPID_OTHER -> { "알수도 있는 친구 ${indexItem.childItems.size}"}
                        else -> ""
                    },
                    isExpand = expand
                )
            }
        }
    }

    override fun isGroupExpandable(groupId: String): Boolean {
        return true
    }

    override fun createChildViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        // The when has only an else branch, so every viewType inflates a recommend row.
        return when (viewType) {
            else -> {
                // VIEW_TYPE_CHILD_FRIEND
                val view = inflater.inflate(R.layout.view_adapter_recommend, viewGroup, false)
                VHRecommend(view)
            }
        }
    }

    override fun createGroupViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        // As with rows, any viewType yields the same header holder.
        return when (viewType) {
            else -> {
                val view = inflater.inflate(R.layout.view_adapter_header, viewGroup, false)
                ExpandableHeaderViewHolder(view)
            }
        }
    }

    /**
     * Only the header's own look is updated here; the stored flag changes through onExpandChange.
     */
    override fun onGroupExpandStateChanged(holder: BaseViewHolder, groupId: String, expand: Boolean) {
        (holder as? ExpandableHeaderViewHolder)?.onChangeExpand(expand)
    }

    /**
     * Groups always come in the same order. For example, with no schoolmates the list shows the
     * round-companion group and then the other group.
     */
    override fun loadGroupIds(): List<String> {
        val groupIds = ArrayList<String>()

        if (friendsOfWithRound.isNullOrEmpty().not()) {
            groupIds.add(GROUPID_WITH_ROUND)
        }
        if (friendsOfClassMate.isNullOrEmpty().not()) {
            groupIds.add(GROUPID_CLASS_MATE)
        }
        if (friendsOfOther.isNullOrEmpty().not()) {
            groupIds.add(GROUPID_OTHER)
        }

        return groupIds
    }

    /**
     * Ids outside the three known groups count as expanded.
     */
    override fun isGroupExpanded(groupId: String): Boolean {
        return when (groupId) {
            GROUPID_WITH_ROUND -> {
                PrefExpandState.recommendWithRound
            }
            GROUPID_CLASS_MATE -> {
                PrefExpandState.recommendClassmate
            }
            GROUPID_OTHER -> {
                PrefExpandState.recommendOther
            }
            else -> true
        }
    }

    override fun onExpandChange(groupId: String, expand: Boolean) {
        when (groupId) {
            GROUPID_WITH_ROUND -> {
                PrefExpandState.recommendWithRound = expand
            }
            GROUPID_CLASS_MATE -> {
                PrefExpandState.recommendClassmate = expand
            }
            GROUPID_OTHER -> {
                PrefExpandState.recommendOther = expand
            }
        }
    }

    /**
     * A known group with a null list yields an empty list, while an unknown id yields null.
     */
    override fun loadChildItems(groupId: String): List<*>? {
        return when (groupId) {
            GROUPID_WITH_ROUND -> {
                friendsOfWithRound ?: ArrayList()
            }
            GROUPID_CLASS_MATE -> {
                friendsOfClassMate ?: ArrayList()
            }
            GROUPID_OTHER -> {
                friendsOfOther ?: ArrayList()
            }
            else -> null
        }
    }

    fun updateItems(recommendFriends: List<Friend>?) {

        // Each call starts a fresh scope on the Default dispatcher, so sorting runs off the main
        // thread.
        CoroutineScope(Dispatchers.Default).launch {
            val friendsOfWithRound = ArrayList<Friend>()
            val friendsOfClassMate = ArrayList<Friend>()
            val friendsOfOther = ArrayList<Friend>()
            recommendFriends?.let {
                for (friend in it) {
                    // recommend reason 2: played a round together, 3: same school
                    when(friend.recommendReason) {
                        2 -> {
                            friendsOfWithRound.add(friend)
                        }
                        3 -> {
                            // The flag is set on the caller's Friend object itself, not on a copy.
                            friend.schoolFriendYn = "Y"
                            friendsOfClassMate.add(friend)
                        }
                        else -> {
                            friendsOfOther.add(friend)
                        }
                    }
                }
            }
            // All three lists are replaced before the rebuild is posted, so the rebuild reads the
            // new grouping.
            this@RecommendFriendListAdapter.friendsOfWithRound = friendsOfWithRound
            this@RecommendFriendListAdapter.friendsOfClassMate = friendsOfClassMate
            this@RecommendFriendListAdapter.friendsOfOther = friendsOfOther
            // Nested in the same scope, so the rebuild is dispatched to the main thread only after
            // the assignments above.
            launch(Dispatchers.Main) {
                notifyExpandableDataSetChanged()
            }
        }

    }

    companion object {
        const val GROUPID_WITH_ROUND = "GROUPID_WITH_ROUND"
        const val GROUPID_CLASS_MATE = "GROUPID_CLASS_MATE"
        const val GROUPID_OTHER = "GROUPID_OTHER"
        /**
         * createChildViewHolder does not compare against this value.
         */
        const val VIEW_TYPE_CHILD_FRIEND = -1
    }
}
