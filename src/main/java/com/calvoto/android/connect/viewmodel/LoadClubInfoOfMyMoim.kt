package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.data.network.model.connect.ClubInfoList
import com.sendbird.android.GroupChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Loads the moim list and the club group channel map in parallel and, when both are present,
 * applies the channel map to the list. Returns null on failure or when no list was loaded.
 */
internal suspend fun CoroutineScope.loadClubInfoOfMyMoim(
    viewModel: ViewModelConnectMain,
): ClubInfoList? = runCatching { coroutineScope {
    // Both requests run at once; awaitAll fails as soon as either throws, and runCatching turns
    // that failure into a null result.
    val (clubInfoList, mapOfClubChannels) = awaitAll(
        async { asyncMoimList() },
        async { with(viewModel) { loadMapOfClubGroupchannels() } },
    ).let {
        // Results come back in argument order, so index 0 is the list and index 1 the channel map;
        // a wrong type becomes null.
        it.getOrNull(0) as? ClubInfoList to it.getOrNull(1) as? HashMap<String, GroupChannel>
    }

    if (clubInfoList == null) return@coroutineScope null
    // Without a channel map the list is still returned, just not reordered.
    if (mapOfClubChannels == null) return@coroutineScope clubInfoList

    // Reorders the loaded list by its group channel before returning it.
    viewModel.sortClubInfoByGroupChannel(clubInfoList, mapOfClubChannels)
    clubInfoList
} }.getOrNull()
