/*
 * Binds a recommended-friend row in a list to a Friend and handles its buttons for sending a
 * friend request and dismissing the recommendation. update fills the avatar, nickname and
 * description, then wires the three click listeners. Each button starts a server call through
 * UsersManager on the main dispatcher and shows a toast for the result. The caller's callback runs
 * only when the server reports success.
 */
package com.calvoto.android.ui.friend.view.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import analytics.AnalyticsLogger
import com.calvoto.android.R
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.UsersManager
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.profile.ProfileTargetActivity
import com.calvoto.android.util.extension.loadNickImage
import com.calvoto.android.util.extension.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Open, so subclasses can change how a recommendation is removed.
 */
open class VHRecommend(itemView: View) : BaseViewHolder(itemView) {
    fun update(
        user: Friend,
        onJoinRequestFriend: () -> Unit,
        onDeleteRecommend: () -> Unit,
    ) = with(containerView) {
        // The image request uses modifyDate as well as userNo.
        findViewById<ImageView>(R.id.nickImg).loadNickImage(user.userNo, user.modifyDate)
        findViewById<TextView>(R.id.nickname).text = user.userNickName
        updateDesc(user)

        // 아이템 클릭 시 프로필 화면으로 이동
        itemView.setOnClickListener {
            ProfileTargetActivity.invoke(it.context, user.userNo)
        }

        // 친구요청
        findViewById<ImageButton>(R.id.btnRequest).setOnClickListener {
            // onJoinRequestFriend runs only after a successful request, but the analytics event is
            // logged on every tap.
            requestJoinFriend(it.context, user) { onJoinRequestFriend() }
            AnalyticsLogger.logEvent(it.context, "GolfFriend", "Request")
        }

        // 추천친구 삭제
        findViewById<ImageButton>(R.id.btnDel).setOnClickListener {
            requestRemoveRecommendFriend(it.context, user) { onDeleteRecommend() }
        }
    }

    /**
     * Every branch writes every description view, because a reused holder would otherwise keep
     * values from the previous friend.
     */
    fun updateDesc(user: Friend) = with(containerView) {
        val descName = user.descName
        findViewById<TextView>(R.id.secondName).text = descName

        // 소속 정보
        val descCareerInfo = user.descCareerInfo
        descCareerInfo?.let { career ->
            findViewById<TextView>(R.id.schoolEnterYear).text = career.careerEnterYear?.let { "($it)" }
            findViewById<TextView>(R.id.schoolName).run {
                text = career.careerName
                // The divider drawable is shown only when a name precedes the school name.
                if (descName.isNullOrEmpty().not()) setCompoundDrawablesWithIntrinsicBounds(R.drawable.d_divider_h9_d8d8d8, 0, 0, 0)
                else setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            findViewById<ImageView>(R.id.schoolIco).visibility = View.VISIBLE
        }

        // With no career info, the school fields are cleared and the icon is removed from layout.
        if (descCareerInfo == null) {
            findViewById<TextView>(R.id.schoolEnterYear).text = null
            findViewById<TextView>(R.id.schoolName).run {
                text = null
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            findViewById<ImageView>(R.id.schoolIco).visibility = View.GONE
        }

        // 이름, 소속 정보 모두 안보일 때 view gone
        if (descName.isNullOrEmpty() && descCareerInfo == null) {
            findViewById<LinearLayout>(R.id.containerDesc).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.containerDesc).visibility = View.VISIBLE
        }
    }

    fun requestJoinFriend(context: Context, friend: Friend, onSuccess: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            UsersManager.requestJoinFriend(friend).also {
                // A null result is treated as a network failure.
                if (it == null) {
                    context.getString(R.string.str_exception_network_err).showToast(context)
                    return@launch
                }
                if (it.isSuccess) {
                    (friend.userNickName + context.getString(R.string.str_friend_list_new_toast_message_request)).showToast(context)
                    onSuccess()
                    return@launch
                }
                // On a failure with no errorMsg, nothing is shown and onSuccess is not called.
                it.errorMsg?.let { msg -> msg.showToast(context) }
            }
        }
    }

    /**
     * Follows the same null, success and error handling as requestJoinFriend, but calls
     * deleteRecommendFriend.
     */
    open fun requestRemoveRecommendFriend(context: Context, friend: Friend, onSuccess: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            UsersManager.deleteRecommendFriend(friend).also {
                if (it == null) {
                    context.getString(R.string.str_exception_network_err).showToast(context)
                    return@launch
                }
                if (it.isSuccess) {
                    (friend.userNickName + context.getString(R.string.str_profile_btn_friend_recommend_delete)).showToast(context)
                    onSuccess()
                    return@launch
                }
                it.errorMsg?.let { msg -> msg.showToast(context) }
            }
        }
    }
}
