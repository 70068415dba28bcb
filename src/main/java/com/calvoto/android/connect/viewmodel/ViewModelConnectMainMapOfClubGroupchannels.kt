package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.SendbirdManager
import com.sendbird.android.GroupChannel
import com.sendbird.android.GroupChannelListQuery
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Collects every joined channel of custom type "club", keyed by x0(), fetching up to 100 per page.
 */
suspend fun ViewModelConnectMain.mapOfClubGroupchannels(): HashMap<String, GroupChannel> {
    SendbirdManager.connect()
    val map = HashMap<String, GroupChannel>()
    val query = GroupChannel.j2().apply {
        c0(true)
        i0(GroupChannelListQuery.MemberStateFilter.JOINED)
        a0(listOf("club"))
        e0(100)
    }
    // Each page is awaited before asking Q() again, so pages load strictly one after another.
    while (query.Q()) {
        suspendCoroutine<List<GroupChannel>?> { cont ->
            query.U(GroupChannelListQuery.e_2 { list, e ->
                list?.forEach { map[it.x0()] = it }
                // Resumes even when list is null, so an error ends this page with nothing added.
                cont.resume(list)
            })
        }
    }
    return map
}
