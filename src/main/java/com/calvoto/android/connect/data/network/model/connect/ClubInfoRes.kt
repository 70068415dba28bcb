/*
 * Holds a club from the server plus chat state read from its group channel. Identity is connectNo
 * alone, so copies of one club compare equal even when other fields differ; the chat state changes
 * only through updateMessageInfo.
 */
package com.calvoto.android.connect.data.network.model.connect

import com.sendbird.android.GroupChannel

data class ClubInfoRes(
    val chatroomId: String,
    val club: ClubCommonRes,
    val connectNo: Int,
    val connectType: Int,
    val contents: String? = null,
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
    val status: Int,
    val thumbnailUrl: String,
    val title: String,
) {
    var lastMessageAt: Long = 0
        private set

    var unreadCount: Int = 0
        private set

    /**
     * Values that are not ClubInfoRes fall back to Any's reference check.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? ClubInfoRes)
            ?.run {
                this@ClubInfoRes.connectNo == connectNo
            } ?: super.equals(other)
    }

    override fun hashCode(): Int {
        return connectNo
    }

    fun updateMessageInfo(
        groupChannel: GroupChannel,
    ) {
        val lastMessage = groupChannel.lastMessage
        // A channel with no messages uses its own creation time.
        val newLastMessageAt = lastMessage?.createdAt ?: groupChannel.createdAt

        // Only moves forward, so an older channel snapshot cannot roll the time back.
        if (this.lastMessageAt < newLastMessageAt) {
            lastMessageAt = newLastMessageAt
        }
        this.unreadCount = groupChannel.unreadMessageCount
    }
}
