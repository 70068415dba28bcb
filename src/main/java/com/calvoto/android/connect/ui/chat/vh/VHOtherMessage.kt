/*
 * Base view holder for chat messages sent by other members. It wires the avatar, the message
 * bubble and the text for taps and long presses, then fills in the sender name, role badge and
 * time. While it is hosted in a ChatDetailActivity, it collects the view model's member-info
 * change events for its whole lifetime. It redraws the sender part only when the changed user
 * number matches the current message's sender id. Both updateView and these events go through
 * updateUserUi, which prefers the view model's member record and falls back to the nickname stored
 * on the message.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.views.WrapWidthTextView
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

abstract class VHOtherMessage(view: View) : IVHConnectMessage(view) {

    init {
        containerView.findViewById<AppCompatImageView>(R.id.nickImage)
            .apply { clipToOutline = true }
        // The listener fires when a subclass inflates the stub, so the bubble background and long
        // press are applied to whatever layout that subclass chooses. canShowMessagePopup is read
        // at inflation time, and a false result sets the long-press listener to null.
        containerView.findViewById<ViewStub>(R.id.messageContainer)
            .setOnInflateListener { _, inflated ->
                inflated.setBackgroundResource(R.drawable.d_bg_messge_other_content)
                inflated.setOnLongClickListener(
                    if (canShowMessagePopup()) View.OnLongClickListener(::showMessagePopupDialog) else null
                )
            }
        containerView.findViewById<AppCompatImageView>(R.id.nickImage)
            .setOnClickListener {
                // Any exception thrown while opening the profile is swallowed. A sender id that is
                // not a number, such as "abc", gives null and opens nothing.
                runCatching {
                    message.senderId?.toIntOrNull()?.let {
                        (context as? ChatDetailActivity)?.launchProfileView(it, message.senderNickname)
                    }
                }
            }
        containerView.findViewById<WrapWidthTextView>(R.id.msg)
            .setOnLongClickListener(if (canShowMessagePopup()) View.OnLongClickListener(::showMessagePopupDialog) else null)

        (context as? ChatDetailActivity)?.let {
            // Each holder starts its own collector in the activity's scope, so every holder
            // created here receives every change event.
            it.launch {
                it.viewModel.memberInfoChangeEvents.collect {
                    onChangeUserInfo(it)
                }
            }
        }
    }

    fun onChangeUserInfo(userNo: Int) {
        // Example: a senderId of "42" and an event of 42 refresh the row. Any other number, or a
        // non-numeric id, leaves the row unchanged.
        if (message.senderId?.toIntOrNull() == userNo) {
            updateUserUi(userNo)
        }
    }

    private fun updateUserUi(userNo: Int) {
        containerView.findViewById<AppCompatImageView>(R.id.nickImage).loadNickImage(userNo)
        (context as? ChatDetailActivity)?.viewModel?.let { viewModel ->
            viewModel.getEnteredConnectMemberInfo(userNo)?.let {
                containerView.findViewById<AppCompatTextView>(R.id.nickName).text = it.nickName
                when (it.role) {
                    Define.USER_MOIM_ROLE_LEADER -> {
                        containerView.findViewById<ImageView>(R.id.ico_owner).visibility = View.VISIBLE
                        containerView.findViewById<AppCompatImageView>(R.id.ico_owner).setBackgroundResource(R.drawable.ico_bdg_leader_17_c)
                    }
                    Define.USER_MOIM_ROLE_STEP -> {
                        containerView.findViewById<ImageView>(R.id.ico_owner).visibility = View.VISIBLE
                        containerView.findViewById<AppCompatImageView>(R.id.ico_owner).setBackgroundResource(R.drawable.ico_bdg_step_17_c)
                    }
                    else -> {
                        containerView.findViewById<ImageView>(R.id.ico_owner).visibility = View.GONE
                    }
                }
            } ?: kotlin.run {
                containerView.findViewById<AppCompatTextView>(R.id.nickName).text = message.senderNickname
                containerView.findViewById<ImageView>(R.id.ico_owner).visibility = View.GONE
            }
        }
    }

    override fun updateView(message: ChannelMessage, beforeMessage: ChannelMessage?, afterMessage: ChannelMessage?) {
        super.updateView(message, beforeMessage, afterMessage)
        message.senderId?.toIntOrNull()?.let(::updateUserUi)
        containerView.findViewById<AppCompatTextView>(R.id.date).text =
            message.timeText
    }

}
