/*
 * Keeps the ordered list of chat-room entries behind a RecyclerView and applies changes to it with
 * matching notify calls. New or updated rooms are placed with findNewIndexWithMessage, which puts
 * them ahead of the first unpinned entry whose last message is no newer, so pinned rows stay in
 * front. Every suspend mutator takes the same Mutex, and most switch to Main before editing
 * itemList. Partial refreshes go through two string payloads, and clicks map a holder's current
 * position back to its entry.
 */
package com.calvoto.android.connect.ui.main.chat

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.data.network.model.connect.ConnectChatCommonRes
import com.calvoto.android.connect.extension.isScrollPositionTop
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.viewholders.VHConnecChatListItem
import com.sendbird.android.BaseMessage
import com.sendbird.android.GroupChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

@Suppress("KotlinConstantConditions")
class ConnectChatListAdapter(val onItemClick: (ConnectChatCommonRes) -> Unit, val onItemLongClick: (ConnectChatCommonRes) -> Unit) : ConnectBaseAdapter<VHConnecChatListItem>() {
    /**
     * Passed to notifyItemChanged so the payload overload of onBindViewHolder refreshes only part
     * of a row instead of rebinding it fully.
     */
    companion object {
        const val NOTIFY_PAYLOAD_TOP_FIX = "NOTIFY_PAYLOAD_TOP_FIX"
        const val NOTIFY_PAYLOAD_UPDATE_CHANNEL = "NOTIFY_PAYLOAD_UPDATE_CHANNEL"
    }

    /**
     * Non-null only while attached; withTopPosition reads it for the scroll state and to reach the
     * hosting activity.
     */
    var attachedListView: RecyclerView? = null

    /**
     * Mutex is not reentrant, so a method holding it must not call another locking method of this
     * adapter.
     */
    private val mutex = Mutex()

    /**
     * Positions must match what was last notified; editing it without the matching notify call
     * puts RecyclerView out of sync.
     */
    val itemList = mutableListOf<ConnectChatCommonRes>()

    override fun getItemCount(): Int = itemList.size
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachedListView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        attachedListView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHConnecChatListItem {
        // Listeners are set once per holder and look the item up at click time, so a recycled
        // holder reports its current row.
        return VHConnecChatListItem.obtain(parent.context, parent).apply {
            itemView.setOnClickListener {
                onItemClicked(this)
            }
            itemView.setOnLongClickListener {
                onItemLongClicked(this)

                return@setOnLongClickListener true
            }
        }
    }

    override fun onBindViewHolder(holder: VHConnecChatListItem, position: Int) {
        holder.update(itemList[position])
    }

    override fun onBindViewHolder(
        holder: VHConnecChatListItem,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // No payload means a full rebind; the base implementation forwards to the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Several payloads can arrive in one bind, so each is applied; a stale position binds
            // nothing.
            itemList.getOrNull(position)?.let {
                for (payload in payloads) {
                    if (payload == NOTIFY_PAYLOAD_UPDATE_CHANNEL) {
                        holder.updateMessageInfo()
                    } else if (payload == NOTIFY_PAYLOAD_TOP_FIX) {
                        holder.updateTopFix(it)
                    }
                }

            }
        }
    }

    private fun onItemClicked(vh: VHConnecChatListItem) {
        // bindingAdapterPosition is -1 while a row is being removed; getOrNull then yields null
        // and a toast is shown instead of calling back.
        itemList.getOrNull(vh.bindingAdapterPosition)?.let { onItemClick(it) } ?: vh.itemView.context.showToast("채팅 정보를 불러올 수 없습니다.")
    }

    private fun onItemLongClicked(vh: VHConnecChatListItem) {
        itemList.getOrNull(vh.bindingAdapterPosition)?.let { onItemLongClick(it) } ?: vh.itemView.context.showToast("채팅 정보를 불러올 수 없습니다.")
    }

    /**
     * 현재 스크럴이 상단인 경우 스크롤 다시 상단 처리
     */
    private fun withTopPosition(block: () -> Unit) {
        // Sampled before block runs, because rows inserted above the top would otherwise leave the
        // list scrolled down.
        val isScrollTop = attachedListView?.let { it.isScrollPositionTop() } ?: false

        block()

        if (isScrollTop) {
            // 현재 스크롤이 상단인 경우 스크롤 항상 상단 유지
            (attachedListView?.context as? ConnectBaseActivity)?.launch(Dispatchers.Main) {
                attachedListView?.scrollToPosition(0)
            }
        }
    }

    /**
     * If block returns null for the channel url, nothing is inserted and null is returned.
     * Example: with rows [pinned 900, 500, 300], a new entry at 400 lands at index 2.
     */
    suspend fun addConnect(
        channel: GroupChannel,
        block: suspend (channelUrl: String) -> ConnectChatCommonRes?
    ): ConnectChatCommonRes? {
        return withContext(Dispatchers.Main) {
            mutex.withLock {
                block(channel.url)?.let { connect ->
                    connect.updateMessageInfo(channel)
                    // Computed after updateMessageInfo so the entry's fresh lastMessageAt decides
                    // its slot.
                    val index = findNewIndexWithMessage(connect.lastMessageAt)

                    itemList.add(index, connect)
                    notifyItemInserted(index)

                    connect
                }
            }
        }
    }

    /**
     * Returns the channel's last message, or null without touching the list when it has none; an
     * unknown url still returns the message.
     */
    suspend fun updateGroupChannel(channel: GroupChannel): BaseMessage? {
        return withContext(Dispatchers.Main) {
            val lastMessage = channel.lastMessage
                ?: return@withContext null

            mutex.withLock {
                findOriginIndexWithChannelUrl(channel.url)?.let { index ->
                    val connectInfo = itemList.getOrNull(index)

                    connectInfo?.updateMessageInfo(channel)
                    notifyItemChanged(index, NOTIFY_PAYLOAD_UPDATE_CHANNEL)

                       if (connectInfo != null && !connectInfo.isTopFixed) {
                        // Pinned entries only get the payload refresh and never move here.
                        val newIndex = findNewIndexWithMessage(lastMessage.createdAt)

                        // top fix 가 아니며 새로운 위치가 기존과 다른 경우에만 이동 처리
                        if (newIndex != index) {
                            // Remove-then-insert matches notifyItemMoved semantics, where newIndex
                            // is read in the list before removal.
                            val restoreInfo = itemList.removeAt(index)
                            itemList.add(newIndex, restoreInfo)

                            notifyItemMoved(index, newIndex)
                        }

                    }
                }
                lastMessage
            }
        }
    }

    suspend fun updateList(list: List<ConnectChatCommonRes>): Job {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                // The diff is computed off the main thread against a live itemList, and the swap
                // runs on Main and completes before the lock is released; the returned Job is
                // already complete when this function returns.
                val diff = DiffUtil.calculateDiff(Diff(itemList, list))

                launch(Dispatchers.Main) {
                    itemList.clear()
                    itemList.addAll(list)

                    diff.dispatchUpdatesTo(this@ConnectChatListAdapter)
                }.also { it.join() }
            }
        }
    }

    suspend fun updateTopFix(connectInfo: ConnectChatCommonRes) {
        mutex.withLock {
            val index = findOriginIndexWithChannelUrl(connectInfo.chatroomId) ?: return@withLock
            val restoreInfo = runCatching {
                itemList.removeAt(index)
            }.getOrNull() ?: return@withLock

            // Pinned entries go to index 0; otherwise the slot is searched with this entry already
            // removed, so its own row is not compared.
            val newIndex = if (connectInfo.isTopFixed) 0 else findNewIndexWithMessage(connectInfo.lastMessageAt)
            itemList.add(newIndex, restoreInfo)

            if (newIndex != index) {
                notifyItemMoved(index, newIndex)
            }

            // Sent even when the position is unchanged so the pin state is redrawn.
            notifyItemChanged(newIndex, NOTIFY_PAYLOAD_TOP_FIX)

        }
    }

    suspend fun removeConnect(
        channelUrl: String
    ) {
        withContext(Dispatchers.Main) {
            mutex.withLock {
                findOriginIndexWithChannelUrl(channelUrl)?.let { index ->
                    itemList.removeAt(index)
                    notifyItemRemoved(index)
                }
            }
        }

    }

    private suspend fun findNewIndexWithMessage(messageTimestamp: Long) = withContext(Dispatchers.Default) {
        // <= puts an equal timestamp ahead of existing ones; no match appends at the end, and an
        // empty list gives 0.
        itemList.indexOfFirst { !it.isTopFixed && it.lastMessageAt <= messageTimestamp }.takeIf { it != -1 } ?: itemList.size
    }

    private suspend fun findOriginIndexWithChannelUrl(channelUrl: String) = withContext(
        Dispatchers.Default) {
        // Matches chatroomId against a channel url; null when absent.
        itemList.indexOfFirst { it.chatroomId == channelUrl }.takeIf { it != -1 }
    }

    /**
     * Rows are the same room when chatroomId matches.
     */
    inner class Diff(val oldList: List<ConnectChatCommonRes>, val newList: List<ConnectChatCommonRes>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].chatroomId == newList[newItemPosition].chatroomId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]

            // Changes to any other field are not seen as a content change and trigger no rebind.
            return oldItem.lastMessageAt == newItem.lastMessageAt && oldItem.unreadCount == newItem.unreadCount
        }

    }
}
