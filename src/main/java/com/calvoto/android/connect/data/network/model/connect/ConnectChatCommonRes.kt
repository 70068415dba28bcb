package com.calvoto.android.connect.data.network.model.connect

import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.extension.loginUserNo
import com.sendbird.android.GroupChannel
import java.io.Serializable

/**
 * One row of the chat list ("my/connects"): the connect as the server knows it, and what its chat
 * channel adds (last message, its time and the unread count) through updateMessageInfo.
 */
data class ConnectChatCommonRes(
    val chatroomId: String,
    val connectNo: Int,
    val connectType: Int,
    val emblemUrl: String? = null,
    val gccInoutType: Int? = null,
    val hashTags: List<HashtagInfoRes>? = null,
    val isJoin: Int? = null,
    val isPrivate: Int? = null,
    val isPwd: Int? = null,
    val joinCount: Int? = null,
    val joinStatus: Int? = null,
    val limitCount: Int? = null,
    val nickNameDisplay: Int? = null,
    val operator: UserInfoRes,
    val parent: ConnectMinInfoRes? = null,
    val registerDate: Long,
    val roundEndDate: Long? = null,
    val roundStartDate: Long? = null,
    val status: Int,
    val thumbnailUrl: String,
    val title: String,
    /** When the user pinned the row to the top; null when not pinned. */
    var pinDate: Long? = null,
) : Serializable {
    var lastMessageAt: Long = 0
        private set

    var unreadCount: Int = 0
        private set

    var lastMessage: String? = null
        private set

    val isTopFixed: Boolean
        get() = pinDate != null

    /** Connect type 1 is a moim (club); the others are rounds. */
    fun isMoimConnect(): Boolean = connectType == Define.CONNECT_TYPE_MOIM

    fun ownerIsMe(): Boolean = operator.userNo == loginUserNo()

    /** Like ConnectRoundInfoRes: a date range for connect type 3 with an end date, else the start. */
    fun textOfRoundDate(): String {
        val start = roundStartDate ?: return ""
        return if (connectType == Define.CONNECT_TYPE_GLF && roundEndDate != null) {
            "${ConnectRoundInfoRes.glfDateFormat.format(start)} ~ ${ConnectRoundInfoRes.glfDateFormat.format(roundEndDate)}"
        } else {
            ConnectRoundInfoRes.dateFormat.format(start)
        }
    }

    fun updateMessageInfo(groupChannel: GroupChannel) {
        val message = groupChannel.lastMessage
        val newLastMessageAt = message?.createdAt ?: groupChannel.createdAt

        if (this.lastMessageAt < newLastMessageAt) {
            lastMessageAt = newLastMessageAt
        }
        lastMessage = message?.message
        this.unreadCount = groupChannel.unreadMessageCount
    }
}
