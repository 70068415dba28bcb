/*
 * Shows one voter in a vote's member list: the profile image loaded for their user number, and
 * their nickname.
 */
package com.calvoto.android.connect.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.VoteUserRes
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder

class VHVoteMembersUser(view: View) : ConnectBaseViewHolder(view) {

    companion object {
        fun obtain(parent: ViewGroup): VHVoteMembersUser {
            return LayoutInflater.from(parent.context).inflate(AppResources.Layout.view_vote_member_user, parent, false).let {
                VHVoteMembersUser(it)
            }
        }
    }

    init {
        // Clipping is set once at creation; the image view is reused across binds, so later
        // updates only swap the picture.
        containerView.findViewById<AppCompatImageView>(AppResources.Id.nickImage).clipToOutline = true
    }

    fun update(voteUser: VoteUserRes) {
        // loadNickImage receives only userNo, so the picture depends on the user number rather
        // than on a URL in the response.
        containerView.findViewById<AppCompatImageView>(AppResources.Id.nickImage).loadNickImage(voteUser.userNo)
        containerView.findViewById<AppCompatTextView>(AppResources.Id.nickName).text = voteUser.userNickName
    }
}
