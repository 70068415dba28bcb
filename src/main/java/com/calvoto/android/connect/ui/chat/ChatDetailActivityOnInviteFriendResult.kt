/*
 * Invites the chosen friends through the view model and shows a toast with the result, naming the
 * first friend and counting the rest.
 */
package com.calvoto.android.connect.ui.chat

import com.calvoto.android.connect.data.network.model.connect.FriendInfoRes
import com.calvoto.android.connect.extension.showToast

internal suspend fun ChatDetailActivity.onInviteFriendResult(friends: List<FriendInfoRes>) = friends.run {
    if (viewModel.inviteFriends(this)) {
        // With three invitees, the toast shows the first nickname and a count of 2.
        if (size == 1)
            showToast("${get(0).nickName}을 초대하였습니다.")
        else
            showToast("${get(0).nickName} 외 ${size - 1}명을 초대하였습니다.")
    }
    else showToast("다시 시도해 주세요")

}
