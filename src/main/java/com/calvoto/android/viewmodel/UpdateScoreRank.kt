/*
 * Stores a fresh score ranking, then reassigns filterScore to itself so its setter runs again
 * afterwards.
 */
package com.calvoto.android.viewmodel

import com.calvoto.android.common.friend.model.Friend

internal suspend fun updateScoreRank(viewModel: ViewModelRankFriendList, friends: List<Friend>) {
    viewModel.scoreRank = viewModel.rankScores(friends)
    viewModel.filterScore = viewModel.filterScore
}
