package com.calvoto.android.connect.viewmodel

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.withLock

/**
 * homeMutex serializes whole refreshes, so two overlapping calls cannot interleave their writes to
 * homeDatas.
 */
suspend fun ViewModelConnectMain.loadMainHomeData() = homeMutex.withLock {
    coroutineScope {
        val b1 = async { loadBannerLocked() }
        val b2 = async { loadNonEmptyClubInfo() }
        val b3 = async { loadNonEmptyRoundList() }
        val b4 = async { loadRankLocked() }
        val b5 = async { loadRecommendCategoryLocked() }
        val b6 = async { loadCloseSoonConnect() }
        val b7 = async { loadListOfMoimRecommend()}
        // Blocks returning null are dropped; list order still follows b1 to b7, not completion
        // order.
        val combinationData = awaitAll(b1, b2, b3, b4, b5, b6, b7).filterNotNull().toList()
        homeDatas.value = combinationData
    }
}
