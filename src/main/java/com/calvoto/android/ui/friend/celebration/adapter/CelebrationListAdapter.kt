/*
 * Groups friends into sections keyed by month and day cut from registDate, with a header per day
 * and a gift row per friend. updateItems rebuilds days and celebrations, grouping on
 * Dispatchers.Default, then notifies the adapter. loadGroupIds and loadChildItems read those two
 * fields, so both must be replaced before that call.
 */
package com.calvoto.android.ui.friend.celebration.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvoto.android.R
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.friend.view.viewholder.ExpandableHeaderViewHolder
import com.calvoto.android.ui.friend.view.viewholder.VHFriendGift
import com.calvoto.android.ui.view.ExpandableRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class CelebrationListAdapter:
	ExpandableRecyclerView.ExpandableAdapter<BaseViewHolder>() {
	
	/**
	 * Group ids, in the order each one's first friend appears in the input.
	 */
	var days: List<String> = listOf()
	var celebrations = mapOf<String, List<Friend>>()
	
	override fun onGroupExpandStateChanged(
		holder: BaseViewHolder,
		groupId: String,
		expand: Boolean
	) {
		// nothing
	}
	
	override fun bindChildItem(
		holder: BaseViewHolder,
		indexItem: ExpandableRecyclerView.ExpandableListItemProvider.IndexItem.ChildItem,
		groupId: String,
		groupPosition: Int,
		childPosition: Int,
		item: Any,
		payloads: List<Any>
	) {
		if(item is Friend) {
			(holder as VHFriendGift)
				.update(item)
		}
	}
	
	override fun bindGroupView(
		holder: BaseViewHolder,
		indexItem: ExpandableRecyclerView.ExpandableListItemProvider.IndexItem.GroupItem,
		groupId: String,
		expand: Boolean,
		payloads: List<Any>
	) {
		// A non-empty payload marks a partial rebind, so the header is left as it is and only full
		// binds refresh it.
		if(!payloads.isNullOrEmpty()) {
			return
		}
		
		holder.let {
			it as? ExpandableHeaderViewHolder
		}?.update(groupId, expand)
	}
	
	override fun createChildViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
		return VHFriendGift(
			LayoutInflater.from(viewGroup.context)
				.inflate(R.layout.view_adapter_celebration, viewGroup, false)
		)
	}
	
	override fun createGroupViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
		return ExpandableHeaderViewHolder(
			LayoutInflater.from(viewGroup.context)
				.inflate(R.layout.view_adapter_header, viewGroup, false)
		)
	}
	
	/**
	 * The create methods ignore viewType, so these values only keep child and group types apart.
	 */
	override fun getChildItemViewType(groupId: String, childPosition: Int): Int {
		return -1
	}
	
	override fun getGroupItemViewType(groupId: String): Int {
		return 1
	}
	
	override fun isGroupExpandable(groupId: String) = false // 그루핑
	
	override fun loadGroupIds(): MutableList<String> {
		// Returns a fresh copy, so changes made by the caller do not touch days.
		return mutableListOf<String>().apply { addAll(days) }
	}
	
	override fun loadChildItems(groupId: String): MutableList<Any> {
		// An id missing from celebrations yields an empty list.
		return celebrations[groupId]?.toMutableList() ?: mutableListOf()
	}
	
	override fun isGroupExpanded(groupId: String): Boolean {
		return true
	}
	
	suspend fun updateItems(friends: List<Friend>) = coroutineScope {
		celebrations = withContext(Dispatchers.Default) {
			// groupBy keeps first-seen key order, which days inherits. A registDate needs at least
			// eight characters, since indices 4–5 and 6–7 form the key; a shorter one throws
			// StringIndexOutOfBoundsException. A null registDate puts the friend under an empty
			// key.
			friends.groupBy {
				it.registDate?.let {
					"${it.substring(4, 6)}월 ${it.substring(6, 8)}일"
				} ?: ""
			}
				.also {
					days = it.keys.toList()
				}
		}
		notifyExpandableDataSetChanged()
	}
}
