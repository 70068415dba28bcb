/*
 * Feeds an expandable list with up to three groups: the receive group, the request group and a
 * special group that holds one count row. loadGroupIds leaves out the receive and request groups
 * when their lists are empty but always includes the special group. loadChildItems supplies each
 * group's children, and getChildItemViewType and createChildViewHolder map those children to a
 * holder type. Callers push new data through updateRequestList and updateSpecialListSize, which
 * reassign the backing fields and then notify the base ExpandableAdapter. Every group is shown
 * expanded and cannot be collapsed.
 */
package com.calvoto.android.ui.friend.request.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.rank.model.FriendRequest
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.friend.view.viewholder.ExpandableHeaderViewHolder
import com.calvoto.android.ui.friend.view.viewholder.SpecialFriendViewHolder
import com.calvoto.android.ui.friend.view.viewholder.VHReceive
import com.calvoto.android.ui.friend.view.viewholder.VHRequest
import com.calvoto.android.ui.view.ExpandableRecyclerView

class RequestFriendListAdapter : ExpandableRecyclerView.ExpandableAdapter<BaseViewHolder>() {
    /**
     * updateRequestList replaces this list as a whole, and an empty list hides the receive group
     * the next time loadGroupIds runs.
     */
    var receiveList: List<Friend> = mutableListOf()
    var requestList: List<Friend> = mutableListOf()
    /**
     * This count appears in the special group's only row. loadChildItems wraps it as a one-element
     * child list, and bindChildItem reads it directly.
     */
    var specialListSize = 0

    override fun loadGroupIds(): List<String> {
        val groupList = mutableListOf<String>()
        // For example, an empty receiveList and a requestList of two give [REQUEST_GROUP_ID,
        // SPECIAL_GROUP_ID], so the special group sits at index 1 rather than 2.
        if (receiveList.size > 0) groupList.add(RECEIVE_GROUP_ID)
        if (requestList.size > 0) groupList.add(REQUEST_GROUP_ID)
        groupList.add(SPECIAL_GROUP_ID)
        return groupList
    }

    override fun getChildItemViewType(
        groupId: String,
        childPosition: Int,
    ): Int {
        // Any id other than the two list ids falls through to SPECIAL_VIEW_TYPE, and that includes
        // SPECIAL_GROUP_ID.
        return if (groupId == RECEIVE_GROUP_ID) {
            RECEIVE_VIEW_TYPE
        } else if (groupId == REQUEST_GROUP_ID) {
            REQUEST_VIEW_TYPE
        } else
            SPECIAL_VIEW_TYPE
    }

    override fun loadChildItems(groupId: String): List<Any>? {
        // The special group always yields exactly one child, the current count, so it shows one
        // row even when the count is 0.
        return if (groupId == RECEIVE_GROUP_ID) {
            receiveList
        } else if (groupId == REQUEST_GROUP_ID) {
            requestList
        } else
            mutableListOf(specialListSize)
    }

    override fun createChildViewHolder(
        viewGroup: ViewGroup,
        viewType: Int,
    ): BaseViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)

        // Child view types are negative and the group type is 1, so header holders and child
        // holders never share a view type.
        return when (viewType) {
            RECEIVE_VIEW_TYPE -> VHReceive(inflater.inflate(R.layout.view_adapter_receive, viewGroup, false))
            REQUEST_VIEW_TYPE -> VHRequest(inflater.inflate(R.layout.view_adapter_request, viewGroup, false))
            else -> SpecialFriendViewHolder(
                inflater.inflate(
                    R.layout.view_adapter_special_count,
                    viewGroup,
                    false
                )
            )
        }
    }

    override fun bindChildItem(
        holder: BaseViewHolder,
        indexItem: ExpandableRecyclerView.ExpandableListItemProvider.IndexItem.ChildItem,
        groupId: String,
        groupPosition: Int,
        childPosition: Int,
        item: Any,
        payloads: List<Any>,
    ) {
        // as? skips binding when the item is not a Friend. The holder cast is unchecked and relies
        // on getChildItemViewType having mapped the same groupId to the matching holder.
        if (groupId == RECEIVE_GROUP_ID) {
            (item as? Friend)?.let {
                (holder as VHReceive).update(
                    it,
                    {
                        // Both callbacks given to VHReceive remove this row. The group is
                        // refreshed only when removeChildItem reports success, so its header can
                        // be rebound with the new child count.
                        if (removeChildItem(indexItem)) notifyGroupChange(groupPosition)
                    },
                    {
                        if (removeChildItem(indexItem)) notifyGroupChange(groupPosition)
                    })
            }
        } else if (groupId == REQUEST_GROUP_ID) {
            (item as? Friend)?.let {
                (holder as VHRequest).update(it) {
                    // This is the same removal as in the receive group, but VHRequest takes only
                    // one callback.
                    if (removeChildItem(indexItem)) notifyGroupChange(groupPosition)
                }
            }
        } else {
            (holder as SpecialFriendViewHolder).update(specialListSize)
        }
    }

    companion object {
        /**
         * This is the only group view type, and getGroupItemViewType returns it for every group.
         */
        private const val DEFAULT_GROUP_VIEW_TYPE = 1
        private const val RECEIVE_VIEW_TYPE = -1
        private const val REQUEST_VIEW_TYPE = -2
        private const val SPECIAL_VIEW_TYPE = -3
        /**
         * Group ids are matched by string equality throughout, so these three values must stay
         * distinct from one another.
         */
        private const val RECEIVE_GROUP_ID = "receive"
        private const val REQUEST_GROUP_ID = "reqeust"
        private const val SPECIAL_GROUP_ID = "special"
    }

    override fun createGroupViewHolder(
        viewGroup: ViewGroup,
        viewType: Int,
    ): BaseViewHolder {
        return ExpandableHeaderViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.view_adapter_header,
                viewGroup, false
            )
        )
    }


    override fun bindGroupView(
        holder: BaseViewHolder,
        indexItem: ExpandableRecyclerView.ExpandableListItemProvider.IndexItem.GroupItem,
        groupId: String,
        expand: Boolean,
        payloads: List<Any>,
    ) {
        // The receive and request headers count indexItem.childItems, so they reflect removals,
        // while the special header shows fixed text.
        holder.containerView.findViewById<TextView>(ResourceIds.id.title).text =
            if (groupId == RECEIVE_GROUP_ID) "나에게 요청한 친구 ${indexItem.childItems.size}"
            else if (groupId == REQUEST_GROUP_ID) "내가 요청한 친구 ${indexItem.childItems.size}"
            else "추천컨텐츠"
        // A disabled header view does not respond to clicks.
        holder.itemView.isEnabled = false
    }

    override fun onGroupExpandStateChanged(holder: BaseViewHolder,groupId: String, isExpanded: Boolean) {
    }

    override fun getGroupItemViewType(groupId: String): Int {
        return DEFAULT_GROUP_VIEW_TYPE
    }

    /**
     * Together with isGroupExpanded returning true, this keeps every group open with its children
     * always listed.
     */
    override fun isGroupExpandable(groupId: String): Boolean {
        return false
    }

    override fun isGroupExpanded(groupId: String): Boolean {
        return true
    }

    /**
     * A null argument or a null list becomes an empty list, which drops that group.
     * notifyExpandableDataSetChanged then rebuilds the list from loadGroupIds and loadChildItems.
     */
    fun updateRequestList(data: FriendRequest?) {
        val groups = mutableListOf<String>().apply {
            data?.receiveList?.let {
                this@RequestFriendListAdapter.receiveList = it
            } ?: run {
                this@RequestFriendListAdapter.receiveList = mutableListOf()
            }

            data?.requestList?.let {
                this@RequestFriendListAdapter.requestList = it
            } ?: run {
                this@RequestFriendListAdapter.requestList = mutableListOf()
            }

            add(SPECIAL_GROUP_ID)
        }

        notifyExpandableDataSetChanged()
    }

    fun updateSpecialListSize(size: Int) {
        this.specialListSize = size
        // The special group's index depends on which lists are non-empty and can be 0, 1 or 2.
        // Child 0 is its only row.
        val index = listItemProvider.groupIds.indexOf(SPECIAL_GROUP_ID)
        notifyChildChange(index, 0)
    }
}
