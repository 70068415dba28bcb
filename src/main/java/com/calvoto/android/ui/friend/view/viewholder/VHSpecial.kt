/*
 * Binds a special-friend row with avatar, nickname, an optional introduction and an add button
 * that shows only when isLinked is false. Tapping the row opens ProfileSpecialActivity for that
 * user. The add button calls UsersManager.addSpecialFriend in a main-dispatcher coroutine and
 * shows a toast only when the call fails.
 */
package com.calvoto.android.ui.friend.view.viewholder

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.UsersManager
import com.calvoto.android.profile.activity.ProfileSpecialActivity
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.util.extension.loadNickImage
import com.calvoto.android.util.extension.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VHSpecial(itemView: View) :
    BaseViewHolder(itemView) {
    fun update(isLinked: Boolean, specialFriend: Friend) {
        containerView.findViewById<ImageButton>(ResourceIds.id.btnAdd).visibility = if (isLinked) {
            View.GONE
        } else {
            View.VISIBLE
        }
        containerView.findViewById<ImageView>(ResourceIds.id.nickImg)
            .loadNickImage(specialFriend.userNo, specialFriend.modifyDate)
        containerView.findViewById<TextView>(ResourceIds.id.nickname).text = specialFriend.userNickName
        // Only a null introduction hides the container; an empty string still shows it with blank
        // text.
        specialFriend.introduction?.let {
            containerView.findViewById<LinearLayout>(ResourceIds.id.containerDesc).visibility = View.VISIBLE
            containerView.findViewById<TextView>(ResourceIds.id.secondName).text = it
        } ?: run {
            containerView.findViewById<LinearLayout>(ResourceIds.id.containerDesc).visibility = View.GONE
        }

        itemView.setOnClickListener { onProfileClick(specialFriend, it) }
        containerView.findViewById<ImageButton>(ResourceIds.id.btnAdd)
            .setOnClickListener { onAddClick(specialFriend, it) }
    }

    private fun onAddClick(specialFriend: Friend, view: View) {
        CoroutineScope(Dispatchers.Main).launch {
            // A successful add changes nothing here; the button stays visible until update is
            // called again with isLinked true.
            UsersManager.addSpecialFriend(specialFriend)?.run {
                if (!isSuccess) {
                    errorMsg?.let { it.showToast(view.context) }
                }
            } ?: run {
                // A null result means no response was received, and it is reported with the
                // network error string.
                view.run {
                    context.getString(R.string.str_exception_network_err).showToast(context)
                }
            }
        }
    }

    private fun onProfileClick(specialFriend: Friend, view: View) {
        ProfileSpecialActivity.invoke(view.context, specialFriend.userNo)
    }
}
