package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.SendbirdManager
import com.calvoto.android.connect.data.Define
import com.sendbird.android.GroupChannel
import com.sendbird.android.GroupChannelListQuery
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Collects every joined channel of custom type "club", keyed by url, fetching up to 100 per page.
 */
suspend fun ViewModelConnectMain.mapOfClubGroupchannels(): HashMap<String, GroupChannel> {
    SendbirdManager.connect()
    val map = HashMap<String, GroupChannel>()
    val query = GroupChannel.createMyGroupChannelListQuery().apply {
        setIncludeEmpty(true)
        setMemberStateFilter(GroupChannelListQuery.MemberStateFilter.JOINED)
        setCustomTypesFilter(listOf(Define.SENDBIRD_CHANNEL_TYPE_MOIM))
        setLimit(100)
    }
    // Each page is awaited before asking hasNext() again, so pages load strictly one after another.
    while (query.hasNext()) {
        suspendCoroutine<List<GroupChannel>?> { cont ->
            query.next(GroupChannelListQuery.GroupChannelListQueryResultHandler { list, e ->
                list?.forEach { map[it.url] = it }
                // Resumes with null on an error, so an error ends the loop with nothing added.
                cont.resume(if (e == null) list else null)
            })
        } ?: break
    }
    return map
}
