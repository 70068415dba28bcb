/*
 * Shows the friend action button that matches a profile's relationship code and wires each button
 * to a FriendListManager call. bind takes the profile from the response and hands it to
 * applyRelationship, which sets which buttons are visible. When an action's callback reports
 * success, it writes the new code into that same Profile object and calls applyRelationship again,
 * so the row redraws without a rebind. The Profile therefore carries state from one tap to the
 * next. A failure or error message only shows a toast and leaves the code unchanged. The chat and
 * gift buttons are wired again on every pass.
 */
package com.calvoto.android.ui.profile.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import app.config.UrlConfig

import com.calvoto.android.R
import com.calvoto.android.ResourceIds.Id
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.common.view.AlertDialogBuilder
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.main.activity.ChatWriteActivity
import com.calvoto.android.profile.model.Profile
import com.calvoto.android.profile.response.myprofile.ProfileTargetNewResult
import com.calvoto.android.ui.golffriend.manager.FriendListManager

import com.calvoto.ultronmodule.WebViewInitData

class FriendButtonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val friendPlusButton: LinearLayout = itemView.findViewById<View>(Id.btn_friend_plus) as LinearLayout
    private val cancelRequestButton: LinearLayout = itemView.findViewById<View>(Id.btn_cancel_request) as LinearLayout
    private val friendAlreadyButton: LinearLayout = itemView.findViewById<View>(Id.btn_friend_already) as LinearLayout
    private val blockButton: LinearLayout = itemView.findViewById<View>(Id.btn_friend_block) as LinearLayout
    private val receivedButton: LinearLayout = itemView.findViewById<View>(Id.btn_friend_received) as LinearLayout
    private val chatButton: LinearLayout = itemView.findViewById<View>(Id.btn_chat) as LinearLayout
    private val giftButton: LinearLayout = itemView.findViewById<View>(Id.btn_gift) as LinearLayout
    private fun hideAllButtons() {
        cancelRequestButton.visibility = View.GONE
        friendAlreadyButton.visibility = View.GONE
        receivedButton.visibility = View.GONE
        blockButton.visibility = View.GONE
        friendPlusButton.visibility = View.GONE
    }

    // Shows the button for the relationship: 1 friend, 11 request sent, 12 request received, 255 blocked, 0 and 212 add friend
    internal fun applyRelationship(ctx: Context, profile: Profile) {
        // A new builder is made on each pass. Only the 255 and 1 branches give it a message and a
        // confirm action, and in the other branches it is never shown.
        val builder = AlertDialogBuilder(ctx)
        // Visibility is reset first because this holder may still show a previous state, from
        // recycling or from an earlier pass. Chat and gift are not part of this reset.
        hideAllButtons()
        chatButton.visibility = View.VISIBLE
        // A code not listed below, for example 2, leaves all five relationship buttons hidden and
        // only chat visible.
        when (profile.relationship) {
            255 -> {
                builder.setMessage(ctx.getString(R.string.str_friend_list_dialog_message_unblock))
                // Confirm sends the unblock request. The negative button has a null listener, so
                // it only closes the dialog.
                builder.setPositiveButton(R.string.confirm) { dialog, which ->
                    FriendListManager.getInstance(ctx).unblockFriend(profile.userNo, object : FriendListManager.Companion.FriendReportCallback {
                        override fun onErrorReceived(errMsg: String) {
                            Toast.makeText(ctx, errMsg, Toast.LENGTH_SHORT).show()
                        }

                        override fun onResult(isSuccess: Boolean) {
                            if (isSuccess) {
                                // A successful unblock moves the code from 255 to 0, so the next
                                // pass shows the add-friend button.
                                profile.relationship = 0
                                applyRelationship(ctx, profile)
                            } else {
                                Toast.makeText(ctx, ctx.getString(R.string.str_exception_network_err), Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                }
                builder.setNegativeButton(R.string.cancel, null)
                blockButton.visibility = View.VISIBLE
                // The dialog is built in advance but is only shown when the button is tapped.
                blockButton.setOnClickListener { v -> builder.show() }
                // Chat is hidden only for a blocked profile. It is made visible again at the start
                // of this method.
                chatButton.visibility = View.GONE
            }
            1 -> {
                builder.setMessage(ctx.getString(R.string.str_friend_list_dialog_message_break))
                builder.setPositiveButton(R.string.confirm) { dialog, which ->
                    FriendListManager.getInstance(ctx).removeFriend(profile.userNo, object : FriendListManager.Companion.FriendReportCallback {
                        override fun onErrorReceived(errMsg: String) {
                            Toast.makeText(ctx, errMsg, Toast.LENGTH_SHORT).show()
                        }

                        override fun onResult(isSuccess: Boolean) {
                            if (isSuccess) {
                                // The toast uses userBookName when it is set and userNickName
                                // otherwise, the same choice that openChat makes.
                                if (profile.userBookName != null) {
                                    Toast.makeText(ctx, "[" + profile.userBookName + "]" + ctx.getString(R.string.str_friend_list_toast_message_break), Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(ctx, "[" + profile.userNickName + "]" + ctx.getString(R.string.str_friend_list_toast_message_break), Toast.LENGTH_SHORT).show()
                                }
                                // A successful removal moves the code from 1 to 0.
                                profile.relationship = 0
                                applyRelationship(ctx, profile)
                            } else {
                                Toast.makeText(ctx, ctx.getString(R.string.str_exception_network_err), Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                }
                builder.setNegativeButton(R.string.cancel, null)
                friendAlreadyButton.visibility = View.VISIBLE
                friendAlreadyButton.setOnClickListener { v -> builder.show() }
            }
            11 -> {
                cancelRequestButton.visibility = View.VISIBLE
                // cancelFriendRequest takes the profile before the holder, which is the reverse of
                // the argument order in the other two action methods.
                cancelRequestButton.setOnClickListener { v -> cancelFriendRequest(ctx, profile, this@FriendButtonViewHolder, v) }
            }
            12 -> {
                receivedButton.visibility = View.VISIBLE
                receivedButton.setOnClickListener { v -> acceptFriendRequest(ctx, this@FriendButtonViewHolder, profile, v) }
            }
            0, 212 -> {
                friendPlusButton.visibility = View.VISIBLE
                friendPlusButton.setOnClickListener { v -> sendFriendRequest(ctx, this@FriendButtonViewHolder, profile, v) }
            }
        }
        // openChat reads the profile back from the view's tag, so the tag must be set here before
        // any click can arrive.
        chatButton.tag = profile
        chatButton.setOnClickListener { v -> openChat(ctx, v) }

        giftButton.setOnClickListener { view -> openGiftPage(profile, ctx, view) }
    }

    private fun sendFriendRequest(ctx: Context, holder: FriendButtonViewHolder, profile: Profile, view: View?) {
        // The request is sent with a Friend built by toFriend, not with the Profile itself.
        FriendListManager.getInstance(ctx).requestFriend(holder.toFriend(profile), object : FriendListManager.Companion.FriendReportCallback {
            override fun onErrorReceived(errMsg: String) {
                Toast.makeText(ctx, errMsg, Toast.LENGTH_SHORT).show()
            }

            override fun onResult(isSuccess: Boolean) {
                if (isSuccess) {
                    // Success moves the code from 0 or 212 to 11, which replaces the add button
                    // with the cancel-request button.
                    profile.relationship = 11
                    holder.applyRelationship(ctx, profile)
                    Toast.makeText(ctx, ctx.getString(R.string.str_friend_list_toast_message_request), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(ctx, ctx.getString(R.string.str_exception_network_err), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun acceptFriendRequest(ctx: Context, holder: FriendButtonViewHolder, profile: Profile, view: View?) {
        FriendListManager.getInstance(ctx).acceptFriend(holder.toFriend(profile), object : FriendListManager.Companion.FriendReportCallback {
            override fun onErrorReceived(errMsg: String) {
                Toast.makeText(ctx, errMsg, Toast.LENGTH_SHORT).show()
            }

            override fun onResult(isSuccess: Boolean) {
                if (isSuccess) {
                    // Success moves the code from 12 to 1. The toast then appends a fixed message
                    // to the nickname.
                    profile.relationship = 1
                    holder.applyRelationship(ctx, profile)
                    Toast.makeText(ctx, profile.userNickName + "님과 친구가 되었습니다.", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(ctx, ctx.getString(R.string.str_exception_network_err), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun cancelFriendRequest(ctx: Context, profile: Profile, holder: FriendButtonViewHolder, view: View?) {
        FriendListManager.getInstance(ctx).cancelFriendRequest(profile.userNo, object : FriendListManager.Companion.FriendReportCallback {
            override fun onErrorReceived(errMsg: String) {
                Toast.makeText(ctx, errMsg, Toast.LENGTH_SHORT).show()
            }

            override fun onResult(isSuccess: Boolean) {
                if (isSuccess) {
                    // Success moves the code from 11 to 0.
                    profile.relationship = 0
                    holder.applyRelationship(ctx, profile)
                } else {
                    Toast.makeText(ctx, ctx.getString(R.string.str_exception_network_err), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun openChat(ctx: Context, view: View) {
        // The cast depends on the tag set in applyRelationship. Any other tag would throw here.
        val profile = view.tag as Profile
        val userBookName = profile.userBookName
        if (userBookName != null) {
            ChatWriteActivity.invoke(ctx, userBookName, profile.userNo)
        } else {
            ChatWriteActivity.invoke(ctx, profile.userNickName, profile.userNo)
        }
    }

    private fun openGiftPage(profile: Profile, ctx: Context, view: View?) {
        // The gift URL is built from userNo, and the page opens with its title bar enabled.
        val data = WebViewInitData(UrlConfig.getSendPlusItemGiftToFriendUrl(profile.userNo))
        data.initTitleBarEnable = true
        val intent = Intent(ctx, HybridActivity::class.java)
        // The extra is keyed by the full class name of WebViewInitData. setPackage keeps the
        // intent inside this app's own package.
        intent.putExtra(WebViewInitData::class.java.name, data)
        intent.setPackage(ctx.packageName)
        ctx.startActivity(intent)
    }

    private fun toFriend(profile: Profile): Friend {
        val friend = Friend()
        friend.userNo = profile.userNo
        friend.userNickName = profile.userNickName
        // The introduction is copied only when it is non-null and non-empty. Otherwise the Friend
        // keeps its default value.
        if (profile.introduction != null) {
            if (profile.introduction!!.isNotEmpty()) friend.introduction = profile.introduction
        }
        return friend
    }

    fun bind(ctx: Context?, response: ProfileTargetNewResult) {
        val profile = response.results.result.profile
        // ctx must be non-null here, because the !! throws on null.
        applyRelationship(ctx!!, profile)
    }
}
