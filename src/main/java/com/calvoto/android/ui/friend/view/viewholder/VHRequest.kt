/*
 * Binds a row for a pending friend request, with avatar, nickname, the same description block as
 * the gift row and a cancel button. update sends a row tap to the profile screen and a cancel tap
 * to requestCancelJoinReceivedFriend. That method calls UsersManager in a coroutine on the main
 * dispatcher. On success it shows a toast and runs the callback that was passed into update, so
 * the owner can react.
 */
package com.calvoto.android.ui.friend.view.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.UsersManager
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.profile.ProfileTargetActivity
import com.calvoto.android.util.extension.loadNickImage
import com.calvoto.android.util.extension.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VHRequest(itemView: View) :
    BaseViewHolder(itemView) {
    /**
     * onCancelJoinRequest runs only after the server reports a successful cancel, never on a
     * failure or a missing response.
     */
    fun update(user: Friend, onCancelJoinRequest: () -> Unit) {
        containerView.findViewById<ImageView>(ResourceIds.id.nickImg).loadNickImage(user.userNo, user.modifyDate)
        containerView.findViewById<TextView>(ResourceIds.id.nickname).text = user.userNickName
        containerView.findViewById<TextView>(ResourceIds.id.secondName).text = ""
        updateDesc(user)

        containerView.findViewById<ImageButton>(ResourceIds.id.btnCancel)
            .setOnClickListener { onCancelJoinClick(user, onCancelJoinRequest, it) }

        itemView.setOnClickListener { onItemClick(user, it) }
    }

    private fun onCancelJoinClick(
        user: Friend,
        onCancelJoinRequest: () -> Unit,
        view: View
    ) {
        requestCancelJoinReceivedFriend(view.context, user) { onCancelJoinRequest() }
    }

    private fun onItemClick(user: Friend, view: View) {
        ProfileTargetActivity.invoke(view.context, user.userNo)
    }

    fun updateDesc(user: Friend) {
        val descName = user.descName
        containerView.findViewById<TextView>(ResourceIds.id.secondName).text = descName

        val descCareerInfo = user.descCareerInfo
        descCareerInfo?.run {
            // A year such as 2010 becomes "(2010)"; a null year clears the field.
            containerView.findViewById<TextView>(ResourceIds.id.schoolEnterYear).text = this.careerEnterYear?.run {
                "($this)"
            }

            containerView.findViewById<TextView>(ResourceIds.id.schoolName).text = this.careerName
            // The divider is drawn before the school name only when a description name sits in
            // front of it.
            if (!descName.isNullOrEmpty()) {
                containerView.findViewById<TextView>(ResourceIds.id.schoolName).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.d_divider_h9_d8d8d8,
                    0,
                    0,
                    0
                )
            } else {
                containerView.findViewById<TextView>(ResourceIds.id.schoolName)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

            containerView.findViewById<ImageView>(ResourceIds.id.schoolIco).visibility = View.VISIBLE

        } ?: run {
            containerView.findViewById<TextView>(ResourceIds.id.schoolEnterYear).text = null
            containerView.findViewById<TextView>(ResourceIds.id.schoolName).text = null
            containerView.findViewById<TextView>(ResourceIds.id.schoolName)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            containerView.findViewById<ImageView>(ResourceIds.id.schoolIco).visibility = View.GONE
        }

        // The container is hidden only when there is no description name and no career info.
        if (descName.isNullOrEmpty() && descCareerInfo == null) {
            containerView.findViewById<LinearLayout>(ResourceIds.id.containerDesc).visibility = View.GONE
        } else {
            containerView.findViewById<LinearLayout>(ResourceIds.id.containerDesc).visibility = View.VISIBLE
        }
    }

    fun requestCancelJoinReceivedFriend(
        context: Context,
        friend: Friend,
        onSuccess: () -> Unit
    ) {
        // The main dispatcher lets the toasts and onSuccess touch views directly.
        CoroutineScope(Dispatchers.Main).launch {
            val receivedData = UsersManager.requestCancelJoinFriend(friend.userNo)
            // apply returns receivedData itself, so the run branch below runs only when the
            // response is null.
            receivedData?.apply {
                if (isSuccess) {
                    "${friend.userNickName}${context.getString(R.string.str_profile_btn_friend_request_cancel)}"
                        .showToast(context)
                    onSuccess.invoke()
                } else {
                    // When the failure carries no errorMsg, no toast appears at all.
                    errorMsg?.run {
                        showToast(context)
                    }
                }
            } ?: run {

                // A null response is reported as a network error.
                context.getString(R.string.str_exception_network_err).showToast(context)
            }
        }
    }
}
