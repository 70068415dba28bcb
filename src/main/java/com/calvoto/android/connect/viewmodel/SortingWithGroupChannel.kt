/*
 * Builds a mapper that refreshes a chat item's message info from the group channel with the same
 * chatroom id.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.data.network.model.connect.ConnectChatCommonRes
import com.sendbird.android.GroupChannel

/**
 * 채팅방에 해당하는 GroupChannel 로 메시지 정보를 갱신함.
 */
fun sortingWithGroupChannel(
    groupChannelOld: Map<String, GroupChannel>
): (ConnectChatCommonRes) -> ConnectChatCommonRes {
    return { res: ConnectChatCommonRes ->
        val groupChannelNew =
            groupChannelOld[res.chatroomId]
        // Items with no matching channel pass through unchanged, and the same instance is returned
        // either way.
        groupChannelNew?.let { res.updateMessageInfo(it) }
        res
    }
}
