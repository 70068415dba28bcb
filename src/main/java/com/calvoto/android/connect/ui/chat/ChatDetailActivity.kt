package com.calvoto.android.connect.ui.chat

import com.calvoto.android.connect.SendbirdManager
import com.calvoto.android.connect.ui.views.dialog.ConnectDialog

class ChatDetailActivity{

    /**
     * Both this dialog and leaveDialog run onConfirmLeave on confirm; they differ only in the text
     * shown.
     */
    private val confirmLeaveDialog: ConnectDialog.() -> Unit = {
        setTitle(title = "방 폐쇄")
        setMessage(msg = "폐쇄하시겠습니까? 폐쇄 후에는 복구가 불가능합니다.")
        setBtnCancel(message = "취소")
        setBtnConfirm(message = "확인") {
            onConfirmLeave()
        }
    }

    private val leaveDialog: ConnectDialog.() -> Unit = {
        setTitle(title = "나가기")
        setMessage(msg = "방에서 나가면 대화내용 및 채팅 목록에서 모두 삭제되고, 라운드 참여가 어려울 수 있습니다.\n나가시겠습니까?")
        setBtnCancel(message = "취소")
        setBtnConfirm(message = "나가기") {
            onConfirmLeave()
        }
    }

    /**
     * No confirm action is given, so this dialog only informs and changes nothing.
     */
    private val leftMembersErrorDialog: ConnectDialog.() -> Unit = {
        setTitle(title = "나가기 불가")
        setMessage(msg = "아직 방에 남아있는 멤버가 있어 나갈 수 없습니다.")
        setBtnConfirm(message = "확인")
    }

    private val operatorOnlyDialog: ConnectDialog.() -> Unit = {
        setTitle(title = "운영자 전용")
        setMessage(msg = "GLF 라운드, 정기 라운드는\n운영진만 개설할 수 있어요!")
        setBtnConfirm(message = "확인")
    }

    /**
     * A bound reference to onClickReconnect, so the same function object can be handed around as a
     * callback.
     */
    private val reconnectCallback = ::onClickReconnect

    /**
     * 현재 방에 대한 새로운 이벤트
     */
    private suspend fun registMessageReceive(channelUrl: String) {
        SendbirdManager.channelChangedEventBus.subscribeEvent(channelUrl) {
            // Events for this channel are handled here; any subtype not listed below falls to the
            // empty else branch and is ignored.
            when (it) {
                is SendbirdManager.ChannelChangeEvent.MessageReceived -> viewModel.onNewMessage(it)
                is SendbirdManager.ChannelChangeEvent.ChannelChanged ->  onUpdateGroupChannel(it.channel)
                is SendbirdManager.ChannelChangeEvent.ChannelDeleted -> finish()
                is SendbirdManager.ChannelChangeEvent.UserJoined -> it.user.userId.toIntOrNull()?.let { onAddedMember(it) }
                is SendbirdManager.ChannelChangeEvent.UserLeft -> it.user.userId.toIntOrNull()?.let { onRemovedMember(it) }
                else -> {}
            }
        }
    }
}
