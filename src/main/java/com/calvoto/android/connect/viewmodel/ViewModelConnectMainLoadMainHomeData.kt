/*
 * Loads the home screen's sections in parallel while holding homeMutex, so calls to this function
 * run one at a time, and publishes the non-null results to homeDatas.
 */
package com.calvoto.android.connect.viewmodel

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.withLock

suspend fun ViewModelConnectMain.loadMainHomeData() = homeMutex.withLock {
    // coroutineScope returns only after all seven loads finish; if one throws, the others are
    // cancelled and homeDatas keeps its previous value.
    coroutineScope {
        val banner = async { loadBannerLocked() }
        val clubInfo = async { loadNonEmptyClubInfo() }
        val roundList = async { loadNonEmptyRoundList() }
        val rank = async { loadRankLocked() }
        val recommendCategory = async { loadRecommendCategoryLocked() }
        val closeSoonConnect = async { loadCloseSoonConnect() }
        val moimRecommend = async { loadListOfMoimRecommend()}
        // Blocks returning null are dropped; list order still follows the awaitAll arguments, not
        // completion order.
        val combinationData = awaitAll(banner, clubInfo, roundList, rank, recommendCategory, closeSoonConnect, moimRecommend).filterNotNull().toList()
        homeDatas.value = combinationData
    }
}
