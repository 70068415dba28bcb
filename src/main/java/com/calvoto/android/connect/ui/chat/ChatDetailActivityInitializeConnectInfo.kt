/*
 * Applies a fetched connect response to the chat activity. It stores the response on the view
 * model, then, for joined users, updates the closed state, title, side menu, and member and media
 * data.
 */
package com.calvoto.android.connect.ui.chat

import android.view.View
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.chat.view.ChatSideMenuView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.initializeConnectInfo(activity: ChatDetailActivity, connectInfo: ConnectCommonRes) =
    connectInfo.run {
        activity.viewModel.connectInfo = this
        // Non-members stop here after a toast, but connectInfo has already been stored above.
        if (isJoin == 0) {
            activity.showToast("${if (activity.viewModel.isMoimConnect) "모임" else "라운드"}에 참여한 회원이 아닙니다.")
            return@run
        }

        // A status of 1 triggers setCloseConnect.
        if (status == 1) activity.viewModel.setCloseConnect()

        // 모임장 이상의 권한이 있는 사용자인 경우, 신규 멤버 가입여부 확인을 위한 api 호출
        if (activity.viewModel.hasMoimManageRight)
            activity.viewModel.requestNewMemberInfo()

        activity.setTitleText(title)
        activity.setSubTitleText(joinCount)
        (activity.findViewById<View>(AppResources.Id.naviView) as? ChatSideMenuView)
            ?.updateConnectInfo(this)
        // Both loads run as child coroutines of the receiver scope, concurrently, and this
        // function does not wait for them.
        launch {
            // 대화상대 요청
            activity.viewModel.allMembersFromRemote()
        }

        launch {
            // 채팅사진 정보 갱신
            activity.viewModel.reloadLastFourMedia()
        }
    }
