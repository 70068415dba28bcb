/*
 * Shows a friend search result as groups in an ExpandableRecyclerView: cached friends, remote
 * users and a load-more row. loadGroupIds picks the groups that have content from searchResult,
 * and loadChildItems supplies each group's Friend children. getGroupItemViewType maps the
 * load-more group to view type 2, which gets a spacer holder, and every other group to type 1.
 * Binding the load-more group asks the owner for more results through loadMoreSearch. When those
 * results arrive, updateMore redraws only if that same result object is still current.
 */
package com.calvoto.android.ui.friend.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.friend.view.viewholder.SearchResultViewHolder
import com.calvoto.android.ui.friend.view.viewholder.SpacerViewHolder
import com.calvoto.android.ui.friend.view.viewholder.VHFriendFactory
import com.calvoto.android.ui.view.ExpandableRecyclerView
import com.calvoto.android.viewmodel.ViewModelSearchUsers.SearchResult

/**
 * 친구 검색 결과 Adapter
 */
class FriendSearchAdapter(
    val onClickListItem: (Friend) -> Unit,
    val loadMoreSearch: (SearchResult) -> Unit
):
    ExpandableRecyclerView.ExpandableAdapter<BaseViewHolder>() {


    /**
     * The result now on screen. When it is null, no groups are produced, so the list is empty.
     */
    var searchResult: SearchResult? = null

    /**
     * The cast holds because bindChildItem calls this only with items it has already checked are
     * Friend.
     */
    private fun handleItemClick(user: Any, view: View) {
        onClickListItem(user as Friend)
    }

    /**
     * These ids link loadGroupIds, loadChildItems and the view-type choice, so all three must use
     * the same constants.
     */
    companion object {
        const val GROUP_ID_FRIEND = "friend"
        const val GROUP_ID_USER = "user"
        const val GROUP_ID_LOAD_MORE = "more"
    }

    override fun createChildViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        return SearchResultViewHolder.obtain(inflater, viewGroup)
    }

    /**
     * Only a SearchResultViewHolder bound to a Friend gets data. It receives the current keyword
     * and school so that every row draws against the same query.
     */
    override fun bindChildItem(holder: BaseViewHolder, indexItem: ExpandableRecyclerView.ExpandableListItemProvider.IndexItem.ChildItem, groupId: String, groupPosition: Int, childPosition: Int, item: Any, payloads: List<Any>) {
        when (holder) {
            is SearchResultViewHolder -> {
                if (item is Friend) {
                    holder.update(item, searchResult?.keyword?:"", searchResult?.school)
                    holder.itemView.setOnClickListener { handleItemClick(item, it) }
                }
            }
        }
    }

    /**
     * Every child shares one view type, and createChildViewHolder ignores viewType and always
     * builds a SearchResultViewHolder.
     */
    override fun getChildItemViewType(groupId: String, childPosition: Int): Int {
        return -1
    }

    override fun createGroupViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        // Type 2 only comes from the load-more group. Type 1, and any other value, builds the
        // holder from VHFriendFactory.
        return when (viewType) {
            2 -> {
                SpacerViewHolder.obtain(viewGroup)
            }
            else -> {
                VHFriendFactory.obtain(viewGroup)
            }
        }
    }

    /**
     * Binding the load-more row is the trigger for paging: each time it is bound with a non-null
     * result, loadMoreSearch is called with that result. Other groups set nothing on their header.
     */
    override fun bindGroupView(holder: BaseViewHolder, indexItem: ExpandableRecyclerView.ExpandableListItemProvider.IndexItem.GroupItem, groupId: String, expand: Boolean, payloads: List<Any>) {
        when (groupId) {
            GROUP_ID_LOAD_MORE -> {
                searchResult?.let {
                    loadMoreSearch(it)
                }
            }
        }
    }

    override fun getGroupItemViewType(groupId: String): Int {
        return when (groupId) {
            GROUP_ID_LOAD_MORE -> {
                2
            }
            else -> {
                1
            }
        }
    }

    override fun onGroupExpandStateChanged(holder: BaseViewHolder, groupId: String, expand: Boolean) {
    }

    /**
     * Groups cannot be collapsed and always report as expanded, so their children are always
     * shown.
     */
    override fun isGroupExpandable(groupId: String): Boolean {
        return false
    }

    override fun isGroupExpanded(groupId: String): Boolean {
        return true
    }

    /**
     * 그룹이 필요한 경우에만 모아준다.
     */
    override fun loadGroupIds(): List<String> {
        // Groups are added in a fixed order: friends, users, then more. For example, an empty
        // cachedList, a remoteList of 3 entries and hasMore true give ["user", "more"].
        return ArrayList<String>().apply {
            searchResult?.let {
                if (it.cachedList.isNullOrEmpty().not()) {
                    add(GROUP_ID_FRIEND)
                }
                if (it.remoteList.isNullOrEmpty().not()) {
                    add(GROUP_ID_USER)
                }
                if (it.hasMore) {
                    add(GROUP_ID_LOAD_MORE)
                }
            }
        }

    }

    /**
     * The load-more group and any unknown id have no children.
     */
    override fun loadChildItems(groupId: String): List<*> {
        return when (groupId) {
            GROUP_ID_USER -> {
                searchResult?.remoteList?:emptyList<Friend>()
            }
            GROUP_ID_FRIEND -> {
                searchResult?.cachedList?: emptyList<Friend>()
            }
            else -> {
                emptyList<Friend>()
            }
        }
    }

    fun update(searchResult: SearchResult?) {
        this.searchResult = searchResult
        // Replaces the whole result, including a null one, and rebuilds all groups.
        notifyExpandableDataSetChanged()
    }

    fun updateMore(moreSearchResult: SearchResult) {
        // This is an identity check. If update has since installed a different result, a late page
        // for the old search causes no redraw.
        if (this.searchResult === moreSearchResult) {
            notifyExpandableDataSetChanged()
        }
    }
}
