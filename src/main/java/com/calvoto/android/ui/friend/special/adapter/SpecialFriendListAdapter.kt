/*
 * Splits special friends into a linked group and an unlinked group for an expandable list, with
 * one header per group. updateItems sorts the incoming list off the main thread, stores both
 * halves in the fields, then posts a refresh on the main thread. loadGroupIds and loadChildItems
 * read those fields. Each group's expanded or collapsed state is kept in PrefExpandState, written
 * by onExpandChange and read back by isGroupExpanded.
 */
package com.calvoto.android.ui.friend.special.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvoto.android.R
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.preference.PrefExpandState
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.friend.view.viewholder.ExpandableHeaderViewHolder
import com.calvoto.android.ui.friend.view.viewholder.VHSpecial
import com.calvoto.android.ui.view.ExpandableRecyclerView
import com.calvoto.android.ui.view.ExpandableRecyclerView.ExpandableListItemProvider.IndexItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SpecialFriendListAdapter : ExpandableRecyclerView.ExpandableAdapter<BaseViewHolder>() {
    /**
     * Null until the first updateItems call; loadGroupIds and loadChildItems treat null as empty.
     */
    var linkedSpecialFriendList: MutableList<Friend>? = null
    var unlinkedSpecialFriendList: MutableList<Friend>? = null

    override fun bindChildItem(
        holder: BaseViewHolder,
        indexItem: IndexItem.ChildItem,
        groupId: String,
        groupPosition: Int,
        childPosition: Int,
        item: Any,
        payloads: List<Any>,
    ) {
        // Items that are not Friend are left unbound; the boolean tells VHSpecial whether the row
        // sits in the linked group.
        when (item) {
            is Friend -> {
                (holder as VHSpecial).update(groupId == GROUPID_LINKED_SPECIAL, item)
            }
        }
    }

    override fun bindGroupView(
        holder: BaseViewHolder,
        indexItem: IndexItem.GroupItem,
        groupId: String,
        expand: Boolean,
        payloads: List<Any>,
    ) {
        // Only binds without payloads rewrite the header; a bind that carries payloads leaves it
        // untouched.
        if (payloads.isEmpty()) {
            when (holder) {
                is ExpandableHeaderViewHolder -> {
                    // The header shows the group's child count; a linked group with 3 friends
                    // reads "스페셜 친구 3". Unknown ids get empty text.
                    val text = when (groupId) {
                        GROUPID_LINKED_SPECIAL -> {
                            "스페셜 친구 ${indexItem.childItems.size}"
                        }
                        GROUPID_UNLINKED_SPECIAL -> {
                            "스페셜 친구 추천 ${indexItem.childItems.size}"
                        }
                        else -> ""
                    }

                    holder.update(text, expand)
                }
            }
        }
    }

    override fun createChildViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        return VHSpecial(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.view_adapter_special,
                viewGroup,
                false
            )
        )

    }

    override fun createGroupViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        return ExpandableHeaderViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.view_adapter_header,
                viewGroup,
                false
            )
        )
    }

    /**
     * Forwards expand toggles to header holders; any other holder type ignores them.
     */
    override fun onGroupExpandStateChanged(holder: BaseViewHolder, groupId: String, expand: Boolean) {
        when (holder) {
            is ExpandableHeaderViewHolder -> {
                holder.onChangeExpand(expand)
            }
        }

    }

    /**
     * Groups come in a fixed order, linked then unlinked, and a group is listed only if its list
     * holds at least one friend, so with no friends there are no groups.
     */
    override fun loadGroupIds(): List<String> {
        val list = ArrayList<String>()
        if (linkedSpecialFriendList.isNullOrEmpty().not()) {
            list.add(GROUPID_LINKED_SPECIAL)
        }

        if (unlinkedSpecialFriendList.isNullOrEmpty().not()) {
            list.add(GROUPID_UNLINKED_SPECIAL)
        }

        return list
    }

    /**
     * Stores the toggle so isGroupExpanded returns it later; ids other than the two known ones are
     * not stored.
     */
    override fun onExpandChange(groupId: String, expand: Boolean) {
        when (groupId) {
            GROUPID_UNLINKED_SPECIAL -> {
                PrefExpandState.specialUnLinkFriend = expand
            }

            GROUPID_LINKED_SPECIAL -> {
                PrefExpandState.specialLinkFriend = expand
            }
        }
    }


    /**
     * Returns a fresh empty list, never null, for a missing list or an unknown id.
     */
    override fun loadChildItems(groupId: String): List<*>? {
        return when (groupId) {
            GROUPID_LINKED_SPECIAL -> {
                linkedSpecialFriendList ?: ArrayList()
            }
            GROUPID_UNLINKED_SPECIAL -> {
                unlinkedSpecialFriendList ?: ArrayList()
            }
            else -> ArrayList<Any>()
        }
    }

    /**
     * A relationship of exactly 1 counts as linked and any other value as unlinked; relationships
     * [1, 0, 1, 2] give 2 linked and 2 unlinked.
     */
    fun updateItems(list: List<Friend>) {
        CoroutineScope(Dispatchers.Default).launch {
            val linked = ArrayList<Friend>()
            val unlinked = ArrayList<Friend>()
            list.forEach {
                if (it.relationship == 1) {
                    linked.add(it)
                } else {
                    unlinked.add(it)
                }
            }

            // Both fields are replaced with new lists rather than mutated in place, and this
            // happens before the refresh is posted.
            linkedSpecialFriendList = linked
            unlinkedSpecialFriendList = unlinked
            // The refresh runs on the main thread because the split above ran on
            // Dispatchers.Default.
            launch(Dispatchers.Main) {
                notifyExpandableDataSetChanged()
            }
        }
    }

    /**
     * Both branches return true, so every group can be expanded.
     */
    override fun isGroupExpandable(groupId: String): Boolean {
        return when (groupId) {
            GROUPID_LINKED_SPECIAL -> {
                true
            }
            else -> {
                true
            }
        }
    }

    /**
     * Any id other than the linked one reads the unlinked preference.
     */
    override fun isGroupExpanded(groupId: String): Boolean {
        return when (groupId) {
            GROUPID_LINKED_SPECIAL -> PrefExpandState.specialLinkFriend
            else -> PrefExpandState.specialUnLinkFriend
        }
    }

    /**
     * createChildViewHolder and createGroupViewHolder ignore viewType, so these fixed values do
     * not change which holder is built.
     */
    override fun getChildItemViewType(groupId: String, childPosition: Int): Int {
        return -1
    }

    override fun getGroupItemViewType(groupId: String): Int {
        return 1
    }

    /**
     * These ids link loadGroupIds, loadChildItems, the header text and the expand preferences.
     */
    companion object {
        const val GROUPID_UNLINKED_SPECIAL = "GROUPID_UNLINKED_SPECIAL"
        const val GROUPID_LINKED_SPECIAL = "GROUPID_LINKED_SPECIAL"
    }
}
