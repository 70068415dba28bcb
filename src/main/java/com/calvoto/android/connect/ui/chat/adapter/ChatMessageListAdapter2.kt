/*
 * Keeps a chat channel's messages in one mutable list and drives a RecyclerView from it.
 * ChannelMessageHandler callbacks add received, loaded and pending messages, update a pending
 * message's send status, and move a sent message from the pending tail into the completed block,
 * each followed by the matching notify call. Scroll helpers work through the RecyclerView, which
 * is held only between attach and detach. Binding near the top of the list asks for older history
 * through onLoadPreviousMessage, and each view type maps to its own holder class.
 */
package com.calvoto.android.connect.ui.chat.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.ChannelMessageHandler
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.extension.isScrollPositionLast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.chat.model.MessagePendingData
import com.calvoto.android.connect.ui.chat.vh.IVHConnectMessage
import com.calvoto.android.connect.ui.chat.vh.VHMyMessage
import com.calvoto.android.connect.ui.chat.vh.VHMyMessgeImage
import com.calvoto.android.connect.ui.chat.vh.VHMyMessgeNotice
import com.calvoto.android.connect.ui.chat.vh.VHMyMessgeText
import com.calvoto.android.connect.ui.chat.vh.VHMyMessgeVideo
import com.calvoto.android.connect.ui.chat.vh.VHMyMessgeVote
import com.calvoto.android.connect.ui.chat.vh.VHMyMessgeVoteCancel
import com.calvoto.android.connect.ui.chat.vh.VHMyMessgeVoteComplete
import com.calvoto.android.connect.ui.chat.vh.VHOtherMessgeImage
import com.calvoto.android.connect.ui.chat.vh.VHOtherMessgeNotice
import com.calvoto.android.connect.ui.chat.vh.VHOtherMessgeText
import com.calvoto.android.connect.ui.chat.vh.VHOtherMessgeVideo
import com.calvoto.android.connect.ui.chat.vh.VHOtherMessgeVote
import com.calvoto.android.connect.ui.chat.vh.VHOtherMessgeVoteCancel
import com.calvoto.android.connect.ui.chat.vh.VHOtherMessgeVoteComplete
import com.calvoto.android.connect.ui.chat.vh.VHSystemAlbumShare
import com.calvoto.android.connect.ui.chat.vh.VHSystemConnectClose
import com.calvoto.android.connect.ui.chat.vh.VHSystemCreatedRound
import com.calvoto.android.connect.ui.chat.vh.VHSystemRenewDistanceRank
import com.calvoto.android.connect.ui.chat.vh.VHSystemRoundBefore
import com.calvoto.android.connect.ui.chat.vh.VHSystemRoundEventComplete
import com.calvoto.android.connect.ui.chat.vh.VHSystemRoundEventRegist
import com.calvoto.android.connect.ui.chat.vh.VHSystemRoundGlfDailyRank
import com.calvoto.android.connect.ui.chat.vh.VHSystemRoundGlfRank
import com.calvoto.android.connect.ui.chat.vh.VHSystemRoundNasmo
import com.calvoto.android.connect.ui.chat.vh.VHSystemRoundNormal
import com.calvoto.android.connect.ui.chat.vh.VHSystemRoundRank
import com.calvoto.android.connect.ui.chat.vh.VHSystemRoundRelay
import com.calvoto.android.connect.ui.chat.vh.VHSystemUserEnter
import com.calvoto.android.connect.ui.chat.vh.VHSystemUserMeEnter
import com.calvoto.android.connect.ui.views.ISectionDecoration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/**
 * onLoadPreviousMessage is invoked on every bind of positions 0 to 19, including rebinds, so it
 * can run many times in a row and must tolerate repeated calls.
 */
class ChatMessageListAdapter2(
    val onLoadPreviousMessage: () -> Unit
) :
    ConnectBaseAdapter<IVHConnectMessage>(),
    ISectionDecoration,
    ChannelMessageHandler.MessageHandlerCallback {
    
    companion object {
        /**
         * Passed as notifyItemChanged payloads so that the partial bind below refreshes only the
         * status of a VHMyMessage holder instead of rebinding the whole row.
         */
        const val PAYLOAD_MESSAGE_STATUS = "PAYLOAD_MESSAGE_STATUS"
        const val PAYLOAD_MESSAGE_COMPLETE = "PAYLOAD_MESSAGE_COMPLETE"

    }
    

    
    override val messageAppendMutex: Mutex = Mutex()
    

    /**
     * Insert positions assume completed messages (pendingData == null) come first and pending
     * messages sit after the last completed one; new pending messages are appended at the end.
     */
    val chatMessage: MutableList<ChannelMessage> = mutableListOf()
    var recyclerView: RecyclerView? = null

    // 첫 pending 메시지 위치 찾기 (마지막 완료 메시지 다음 위치)
    private suspend fun findFirstPendingMessageIndex(): Int = withContext(Dispatchers.Default) {
        // The index just after the last completed message. For example, [A, B, p1, p2] gives 1 + 1
        // = 2. An empty or all-pending list gives -1 + 1 = 0.
        chatMessage.indexOfLast { it.pendingData == null } + 1
    }

    private suspend fun findPendingMessageIndex(uuid: String): Int? = withContext(Dispatchers.Default) {
        // Scans from the end because pending messages live at the tail. It returns null when no
        // pending data has the uuid, so callers simply return.
        var index = -1
        for (i in chatMessage.size - 1 downTo 0) {
            val tempMessagePendingData = chatMessage[i].pendingData
            if (tempMessagePendingData?.uuid == uuid) {
                index = i
                break
            }
        }
        if (index != -1) index else null
    }

    // 실행 전 마지막 위치였으면 block 실행 후 마지막으로 스크롤
    private inline fun withLastPosition(isSmoothScroll: Boolean = true, block: () -> Unit) {
        // The position is read before block runs, because after an insert the view is no longer at
        // the bottom. With no attached RecyclerView this is false and nothing scrolls.
        val isLast = recyclerView?.let { it.isScrollPositionLast() } ?: false
        block()
        if (isLast) scrollToLast(isSmoothScroll)
    }

    override fun getItemCount(): Int {
        return chatMessage.size
    }
    
    override fun getItemViewType(position: Int): Int {
        return try {
            // A position out of range falls back to view type 0.
            chatMessage.getOrNull(position)?.viewType ?: 0
        } catch (e: Exception) {
            0
        }
    }
    
    // 마지막 완료된 메시지 가져오기
    suspend fun getLastCompleteMessage(): ChannelMessage? = withContext(Dispatchers.Default) {
        // last throws when no element matches, including on an empty list, and runCatching turns
        // that into null. The test uses isPendingMessage, not pendingData.
        runCatching { chatMessage.last { !it.isPendingMessage } }.getOrNull()
    }
    
    // MessageHandlerCallback 구현
    override suspend fun onChangePendingMessageState(pendingData: MessagePendingData) {
        val pendingDataUUID = pendingData.uuid

        // A missing uuid ends the update silently. Otherwise the stored message's pendingData is
        // replaced in place, and only a status payload is sent.
        val position = findPendingMessageIndex(pendingDataUUID) ?: return
        chatMessage.getOrNull(position)?.let { message ->
            if (message.pendingData?.uuid == pendingData.uuid) {
                message.pendingData = pendingData
                notifyItemChanged(position, PAYLOAD_MESSAGE_STATUS)
            }
        }
    }

    override suspend fun onCompleteSendMessage(pendingData: MessagePendingData, completeMessage: ChannelMessage) {
        val position = findPendingMessageIndex(pendingData.uuid) ?: return
        // Both indexes are taken before removal. Since the pending item lies at or after
        // insertPosition, removing it never shifts the insert point. For example, completing p2 in
        // [A, p1, p2] gives position 2 and insert 1, so the result is [A, C, p1], reported as a
        // remove at 2 and an insert at 1.
        val insertPosition = findFirstPendingMessageIndex()
        
        chatMessage.removeAt(position)
        chatMessage.add(insertPosition, completeMessage)
        
        // Completing the first pending message, as in [A, p1] with position 1 and insert 1,
        // replaces it in place. A completion payload then lets the holder update just its status.
        if (insertPosition == position) {
            notifyItemChanged(position, PAYLOAD_MESSAGE_COMPLETE)
        } else {
            notifyItemRemoved(position)
            notifyItemInserted(insertPosition)
        }
    }
    
    override suspend fun onDeletePendingMessage(pendingMessage: ChannelMessage) {
        // A message without pendingData cannot be located and is ignored.
        val pendingDataUUID = pendingMessage.pendingData?.uuid ?: return
        val position = findPendingMessageIndex(pendingDataUUID) ?: return
        chatMessage.removeAt(position)
        notifyItemRemoved(position)
    }


    
    override suspend fun onNewReceivedMessage(message: ChannelMessage) {
        withLastPosition(true) {
            // Received messages go before any pending ones, so the user's unsent messages stay at
            // the bottom. The view smooth-scrolls only if it was already at the end.
            val insertPosition = findFirstPendingMessageIndex()
            chatMessage.add(insertPosition, message)
            notifyItemInserted(insertPosition)
        }
    }

    override suspend fun onLoadedNextMessage(messages: List<ChannelMessage>) {
        // A batch is inserted at the same boundary, and the view jumps instead of animating.
        withLastPosition(false) {
            val insertPosition = findFirstPendingMessageIndex()
            chatMessage.addAll(insertPosition, messages)
            notifyItemRangeInserted(insertPosition, messages.size)
        }
    }

    override suspend fun onLoadedPreviousMessage(messages: List<ChannelMessage>) {
        // History is prepended at index 0 with no auto-scroll, so the visible items are only
        // shifted by the range insert.
        chatMessage.addAll(0, messages)
        notifyItemRangeInserted(0, messages.size)
    }

    override suspend fun onNewPendingMessage(pendingMessage: ChannelMessage) {
        // scrollToLast only launches a coroutine that waits 100 ms, so withLastPosition's check
        // below still sees the old scroll state. If the view was at the bottom, a second, smooth
        // scroll is queued. Both read the list size when they run, so they target the new pending
        // item.
        scrollToLast(false)
        withLastPosition {
            chatMessage.add(pendingMessage)
            notifyItemInserted(chatMessage.size - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IVHConnectMessage {
        return when (viewType) {
            // Each view type constant picks its holder. Any unmatched type, including the 0
            // fallback from getItemViewType, is shown with the other-user text holder.
            ChannelMessage.VIEW_TYPE_MESSAGE_ME_TEXT -> VHMyMessgeText.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_TEXT -> VHOtherMessgeText.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_ME_IMAGE -> VHMyMessgeImage.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_IMAGE -> VHOtherMessgeImage.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_ME_VIDEO -> VHMyMessgeVideo.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_VIDEO -> VHOtherMessgeVideo.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_ME_NOTICE -> VHMyMessgeNotice.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_NOTICE -> VHOtherMessgeNotice.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_ME_VOTE -> VHMyMessgeVote.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_VOTE -> VHOtherMessgeVote.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_ME_VOTE_COMPLETE -> VHMyMessgeVoteComplete.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_VOTE_COMPLETE -> VHOtherMessgeVoteComplete.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_ME_VOTE_CANCEL -> VHMyMessgeVoteCancel.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_VOTE_CANCEL -> VHOtherMessgeVoteCancel.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_USER_ME_ENTER -> VHSystemUserMeEnter.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_USER_ENTER -> VHSystemUserEnter.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_NORMAL -> VHSystemRoundNormal.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ROUND_BEFORE -> VHSystemRoundBefore.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ROUND_RELAY -> VHSystemRoundRelay.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ROUND_NASMO -> VHSystemRoundNasmo.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_EVENT_COMPLETE -> VHSystemRoundEventComplete.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ROUND_RANK -> VHSystemRoundRank.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_CREATE_ROUND -> VHSystemCreatedRound.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ALBUM_AHRE -> VHSystemAlbumShare.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_RENEW_LONGEST -> VHSystemRenewDistanceRank.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_GLF_RANK_DAILY -> VHSystemRoundGlfDailyRank.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_EVENT_REGIST -> VHSystemRoundEventRegist.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_GLF_RANK -> VHSystemRoundGlfRank.obtain(parent)
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_CLOSE -> VHSystemConnectClose.obtain(parent)
            else -> VHOtherMessgeText.obtain(parent)
        }
    }


    override fun onBindViewHolder(holder: IVHConnectMessage, position: Int) {
        // 메시지 로드 처리
        if (position < 20) {
            // Binding any of the first 20 positions triggers a request for older messages, which
            // then arrive through onLoadedPreviousMessage.
            onLoadPreviousMessage()
        }
        
        // 현재, 이전, 다음 메시지 가져오기
        val curMessage = chatMessage.getOrNull(position)
        if (curMessage == null) return

        // Neighbours are null at the list ends. For example, position 0 has no previous message,
        // and the last position has no next one.
        val prevMessage = try {
            chatMessage.getOrNull(position - 1)
        } catch (e: Exception) {
            null
        }
        val nextMessage = try {
            chatMessage.getOrNull(position + 1)
        } catch (e: Exception) {
            null
        }
        holder.updateView(curMessage, prevMessage, nextMessage)
    }

    override fun onBindViewHolder(holder: IVHConnectMessage, position: Int, payloads: List<Any>) {
        // An empty payload list or any holder other than VHMyMessage takes the superclass path.
        if (payloads.isEmpty() || holder !is VHMyMessage)
            super.onBindViewHolder(holder, position, payloads)
        else{
            val curMessage = chatMessage.getOrNull(position)
            if (curMessage == null) return else{
                // Both payload kinds call updateStatus. Merged payloads can call it more than once
                // for one bind.
                payloads.forEach { if(it == PAYLOAD_MESSAGE_COMPLETE) holder.updateStatus(curMessage) else if(it == PAYLOAD_MESSAGE_STATUS) holder.updateStatus(curMessage) }
            }
        }
    }

    // RecyclerView lifecycle 관리
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // This reference feeds scrolling and withLastPosition. It is cleared on detach, so those
        // calls do nothing without a RecyclerView.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }
    
    // 스크롤 관련 메서드
    fun scrollToLast(isSmoothScroll: Boolean = true) {
        // Scrolling happens only when the RecyclerView's context is a ConnectBaseActivity, which
        // supplies the coroutine scope. The last index is read after the 100 ms delay, so items
        // added meanwhile are included. An empty list gives -1, and any exception from the scroll
        // is swallowed.
        val context = recyclerView?.context
        (context as? ConnectBaseActivity)?.launch(Dispatchers.Main){
            delay(100)
            try{
                val lastPosition = chatMessage.size - 1
                if (isSmoothScroll) {
                    recyclerView?.smoothScrollToPosition(lastPosition)
                } else {
                    recyclerView?.scrollToPosition(lastPosition)
                }
            } catch (e: Throwable){

            }
        }
    }

    /**
     * canScrollVertically(1) returns true while more content lies below. So this is true when the
     * view is not at the bottom, and false at the bottom or when detached.
     */
    fun positionIsLast(): Boolean = recyclerView?.canScrollVertically(1) ?: false

    /**
     * The position is passed to the RecyclerView unchecked. Nothing happens when it is detached.
     */
    fun scrollTo(position: Int, isSmoothScroll: Boolean = true) {
        if (isSmoothScroll) {
            recyclerView?.smoothScrollToPosition(position)
        } else {
            recyclerView?.scrollToPosition(position)
        }
    }
    
    /**
     * A date header is drawn above a row only when its holder reports isVisiableDateDivider.
     */
    override fun hasSectionDecorationView(position: Int, holder: RecyclerView.ViewHolder): Boolean =
        (holder as? IVHConnectMessage)?.isVisiableDateDivider ?: false
        
    override fun onBindSectionDecorationView(
        sectionView: View,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        // The section view must contain a TextView with id date. It is set to an empty string when
        // the holder is not an IVHConnectMessage or has no message.
        sectionView.findViewById<TextView>(R.id.date).text = (holder as? IVHConnectMessage)?.message?.dateText ?: ""
    }

}
