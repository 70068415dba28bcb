/*
 * Binds one incoming friend request row: the avatar, the nickname, an optional name and school
 * line, and the accept and reject buttons. The accept and reject buttons start UsersManager calls
 * in main-thread coroutines. On success they show a toast made from the nickname, then call the
 * adapter's callback so it can update the list. Views are recycled, so update must be called for
 * every bind. It replaces every listener and resets every description field, so no state carries
 * over from the previous user.
 */
package com.calvoto.android.ui.friend.view.viewholder

import analytics.AnalyticsLogger
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import com.calvoto.android.R
import com.calvoto.android.ResourceIds.Id
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.UsersManager
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.profile.ProfileTargetActivity
import com.calvoto.android.util.extension.loadNickImage
import com.calvoto.android.util.extension.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VHReceive(itemView: View) : BaseViewHolder(itemView) {
    fun update(user: Friend, onAceptJoinFriend: () -> Unit, onDeleteJoinReceived: () -> Unit) {
        containerView.findViewById<ImageView>(Id.nickImg)
            .loadNickImage(user.userNo, user.modifyDate)

        containerView.findViewById<TextView>(Id.nickname).text = user.userNickName
        // This clear is overwritten right away by updateDesc, which puts descName into the same
        // view.
        containerView.findViewById<TextView>(Id.secondName).text = ""

        updateDesc(user)

        // Tapping anywhere else on the row opens the sender's profile by userNo.
        itemView.setOnClickListener {
            ProfileTargetActivity.invoke(it.context, user.userNo)
        }
        containerView.findViewById<AppCompatImageButton>(Id.btnAddFriend)
            .setOnClickListener { view ->
                requestAceptJoinFriend(view.context, user) { onAceptJoinFriend.invoke() }
                // The event is logged when the button is tapped, so it is sent even if the accept
                // request later fails.
                AnalyticsLogger.sendEvent(view.context, "GolfFriend", "Accept")
            }
        containerView.findViewById<AppCompatImageButton>(Id.btnDel)
            .setOnClickListener { view ->
                requestRemoveJoinReceivedFriend(view.context, user) {
                    onDeleteJoinReceived.invoke()
                }
            }
    }

    /**
     *  Update User Career + Name Text Logic
     *  (│ 순서 적용)
     *
     *  Career & Name(O) : │○○○○○(YYYY) │ ▲
     *  Career(O) :                        ▲
     *  Name(O) :          │ ▲
     */
    fun updateDesc(user: Friend) {
        // Each branch writes every description view, either with values or with nulls, so a
        // recycled row never keeps the previous user's school or divider. For example, a career
        // with name "A" and year 2010 plus descName "Kim" shows "Kim", then a divider, then "A
        // (2010)" with the school icon visible.
        val careerInfo = user.descCareerInfo
        val descName = user.descName

        // name
        containerView.findViewById<TextView>(Id.secondName)
            .text = descName

        // school (divider)
        careerInfo?.apply {
            containerView.findViewById<TextView>(Id.schoolEnterYear)
                .text = careerEnterYear?.let { year -> "($year)"  }

            containerView.findViewById<TextView>(Id.schoolName)
                .text = careerName

            // The divider is a left compound drawable on the school name, added only when a name
            // comes before it.
            if (descName.isNullOrEmpty()) {
                containerView.findViewById<TextView>(Id.schoolName)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,
                        0, 0
                    )
            } else {
                containerView.findViewById<TextView>(Id.schoolName)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.d_divider_h9_d8d8d8, 0,
                        0, 0
                    )
            }

            containerView.findViewById<ImageView>(Id.schoolIco).visibility = View.VISIBLE
        }

        // no career info
        if (careerInfo == null) {
            containerView.findViewById<TextView>(Id.schoolEnterYear).text = null
            containerView.findViewById<TextView>(Id.schoolName).text = null
            containerView.findViewById<TextView>(Id.schoolName).setCompoundDrawablesWithIntrinsicBounds(
                0, 0,
                0, 0
            )
            containerView.findViewById<ImageView>(Id.schoolIco).visibility = View.GONE
        }

        // The whole line is hidden only when there is neither a name nor a career.
        if (descName.isNullOrEmpty() && careerInfo == null) {
            containerView.findViewById<LinearLayout>(Id.containerDesc).visibility = View.GONE
        } else {
            containerView.findViewById<LinearLayout>(Id.containerDesc).visibility = View.VISIBLE
        }
    }

    /******************************************** Click Event Function ********************************************/
    fun requestAceptJoinFriend(
        context: Context,
        friend: Friend,
        onSuccess: () -> Unit
    ) {
        // A null response means a network error. A success toasts "nickname + message" and calls
        // onSuccess. Any other result shows the server's errorMsg, if it has one.
        CoroutineScope(Dispatchers.Main).launch {
            val response = UsersManager.joinAcceptFriend(friend)

            when {
                response == null -> {
                    context.getString(R.string.str_exception_network_err).showToast(context)
                }
                response.isSuccess -> {
                    (friend.userNickName + context.getString(R.string.str_profile_btn_friend_received_success)).showToast(context)
                    onSuccess()
                }
                else -> {
                    response.errorMsg?.showToast(context)
                }
            }
        }
    }

    /**
     * Follows the same pattern as the accept request, but deletes the received request by userNo
     * and shows the reject message.
     */
    fun requestRemoveJoinReceivedFriend(
        context: Context,
        friend: Friend,
        onSuccess: () -> Unit
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val response = UsersManager.deleteJoinReceivedFriend(friend.userNo)

            when {
                response == null -> {
                    context.getString(R.string.str_exception_network_err).showToast(context)
                }
                response.isSuccess -> {
                    (friend.userNickName + context.getString(R.string.str_profile_btn_friend_request_reject)).showToast(context)
                    onSuccess()
                }
                else -> {
                    response.errorMsg?.showToast(context)
                }
            }
        }
    }
}
