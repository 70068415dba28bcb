package com.calvoto.android.ui.friend.main.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.calvoto.android.R
import com.calvoto.android.ResourceIds.Id
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.manager.MainBadgeManager
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.friend.request.RequestFriendListActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VHFriendMainJoinReceived(containerView:View,private val readmarkDelegate: MainBadgeManager.ReadMarkingListener) : BaseViewHolder(containerView){
    init {
        containerView.findViewById<RelativeLayout>(Id.container).setOnClickListener {

            openRequestListAndMarkRead(it)
        }
    }
    private fun openRequestListAndMarkRead(view: View) {
        val context = view.context
        RequestFriendListActivity(context)
        // 읽음 처리 실패는 무시
        runCatching {
            readmarkDelegate.readMarkingFriendJoinReceived()
        }
    }

    fun update(
        listOfUnreadWaiting: List<Friend>?,
        isVisibleNewBadge:Boolean,
    ) {
        // Binding is posted to Main instead of run inline, so the views change after update
        // returns and a quick rebind may land out of order.
        CoroutineScope(Dispatchers.Main).launch {
            // Null and empty both clear the count text and hide the new badge, whatever
            // isVisibleNewBadge says.
            if (listOfUnreadWaiting == null || listOfUnreadWaiting.isEmpty()) {
                containerView.findViewById<TextView>(Id.countOfJoinReceived).text = ""
                containerView.findViewById<View>(Id.hasNew).visibility = View.GONE
            } else {
                containerView.findViewById<TextView>(Id.countOfJoinReceived).text =
                    "${listOfUnreadWaiting.size}"
                // The new badge shows only when there are unread requests and isVisibleNewBadge is
                // true.
                containerView.findViewById<View>(Id.hasNew).visibility =
                    if (isVisibleNewBadge.not()) View.GONE
                    else View.VISIBLE
            }
        }
    }


    companion object {
        fun obtain(parent:ViewGroup,readmarkDelegate: MainBadgeManager.ReadMarkingListener) = VHFriendMainJoinReceived(
            LayoutInflater.from(parent.context).inflate(R.layout.view_adapter_friend_main_received_join_count,parent,false),readmarkDelegate
        )
    }
}
