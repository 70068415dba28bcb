package com.calvoto.android.connect.viewmodel

import com.sendbird.android.GroupChannel
import com.sendbird.android.GroupChannelListQuery
import com.sendbird.android.SendBirdException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Callback to use retrieving GroupChannels,
 * This callback class used in suspended function can suspend GroupChannels in list
 */
internal class GroupChannelListCallback(
    private val continuation: Continuation<List<GroupChannel>?>
) : GroupChannelListQuery.GroupChannelListQueryResultHandler {

    /**
     * 그룹 채널 목록 조회가 끝나면 호출되며, 조회된 목록으로
     * resume (재개/계속)를 통해 중단된 처리를 이어서 실행한다.
     */
    override fun onResult(list: MutableList<GroupChannel>?, e: SendBirdException?) {
        // The error argument e is ignored; a failed query resumes with whatever list was given,
        // possibly null.
        continuation.resume(list)
    }
}
