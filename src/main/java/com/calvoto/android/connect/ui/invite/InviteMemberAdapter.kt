/*
 * Backs a RecyclerView of friends, each wrapped with a selection flag, and keeps a running count
 * of selected rows. A filter passed in by the caller decides which rows are enabled and which are
 * counted by select-all. updateList uses the same filter to compute canSelectCount and swaps in
 * new items on the main thread. Row clicks toggle an item's flag and adjust the count, and each
 * count change is pushed through selectedCountPublisher.
 */
package com.calvoto.android.connect.ui.invite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.FriendInfoRes
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class InviteMemberAdapter(val filter: (FriendInfoRes) -> Boolean) :
	ConnectBaseAdapter<InviteMemberAdapter.VHSelectFiendItem>() {

	val list = mutableListOf<SelectFriendInfo>()
	/**
	 * Private running count of selected rows, changed only by the methods below, each of which
	 * also publishes the new value.
	 */
	private var _selectCount = 0
	var canSelectCount = 0
	/**
	 * A BehaviorSubject replays the latest count to new subscribers, starting at 0.
	 */
	val selectedCountPublisher: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

	fun downSelectCount() {
		_selectCount--
		selectedCountPublisher.onNext(_selectCount)
	}

	fun upSelectCount() {
		_selectCount++
		selectedCountPublisher.onNext(_selectCount)
	}

	override fun getItemCount() = list.size

	fun updateAllSelect() {
		list.filter { filter.invoke(it.friendInfo) }
			.map { it.apply { isSelected = true } }
			.let {
				notifyDataSetChanged()
				// The count becomes the number of rows the filter allows. For example, 5 items
				// with 3 passing gives 3.
				_selectCount = it.count()
				selectedCountPublisher.onNext(_selectCount)
			}
	}

	fun updateAllUnselect() {
		list.map { it.apply { isSelected = false } }
			.let {
				notifyDataSetChanged()
				_selectCount = 0
				selectedCountPublisher.onNext(0)
			}
	}

	/**
	 * Suspends while switching to Main, so clearing the list, refilling it and notifying all
	 * happen on the UI thread.
	 */
	suspend fun updateList(items: List<SelectFriendInfo>) {
		withContext(Dispatchers.Main) {
			// number of items the filter allows to be selected
			canSelectCount = runBlocking(Dispatchers.Default) {
				items.count { filter.invoke(it.friendInfo) }
			}

			// Selection state comes from the passed SelectFriendInfo objects themselves.
			this@InviteMemberAdapter.list.clear()
			this@InviteMemberAdapter.list.addAll(items)

			notifyDataSetChanged()
		}
	}

	override fun onBindViewHolder(holder: VHSelectFiendItem, position: Int) {
		// getOrNull leaves the holder untouched when the position is past the end of the list.
		list.getOrNull(position)?.apply {
			holder.containerView.findViewById<ImageView>(R.id.nickImage).loadNickImage(friendInfo.userNo)
			holder.containerView.findViewById<TextView>(R.id.nickName).text = friendInfo.nickName

			// The book name row is hidden when bookName is null, and shown with the name
			// otherwise.
			when (val bookName = friendInfo.bookName) {
				null -> holder.containerView.findViewById<TextView>(R.id.bookName).visibility = View.GONE
				else -> holder.containerView.findViewById<TextView>(R.id.bookName).apply {
					visibility = View.VISIBLE
					text = bookName
				}
			}

			// Rows the filter rejects are disabled and lose their check icon.
			val enable = filter.invoke(friendInfo)
			holder.itemView.isEnabled = enable
			holder.containerView.findViewById<View>(R.id.icoCheck).visibility = if (enable) View.VISIBLE else View.GONE

			holder.itemView.isSelected = isSelected
			// Flips the item's flag and the view's state together, then moves the count by one.
			// For example, selecting two rows and then deselecting one publishes 1, 2, 1.
			holder.itemView.setOnClickListener {
				isSelected = isSelected.not()
				it.isSelected = isSelected

				if (isSelected) {
					upSelectCount()
				} else {
					downSelectCount()
				}
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHSelectFiendItem {
		val view = LayoutInflater.from(parent.context)
			.inflate(R.layout.view_invite_member_list_item, parent, false)

		return VHSelectFiendItem(view).apply {
			containerView.findViewById<ImageView>(R.id.nickImage).clipToOutline = true
		}
	}

	class VHSelectFiendItem(view: View) : ConnectBaseViewHolder(view)

	/**
	 * The selection flag lives on the item rather than the view, so it survives view recycling and
	 * rebinds.
	 */
	class SelectFriendInfo(val friendInfo: FriendInfoRes, var isSelected: Boolean = false)
}
