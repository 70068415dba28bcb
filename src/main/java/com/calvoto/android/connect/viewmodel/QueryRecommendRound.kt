/*
 * Fetches the recommended rounds for a connect and returns the round list, or null on any failure.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes

/**
 * 커넥트와 관련한 라운드 목록 가져오기. 
 */
suspend fun queryRecommendRound(connectNo: Int): List<ConnectRoundInfoRes>? {
    return try {
        // execute() blocks on the caller's current dispatcher, and a missing body gives null.
        val res = ConnectService.apiConnect.roundRecommend(0, 3, connectNo)
            .execute().body()
        res?.rounds
    } catch (e: Exception) {
        null
    }
}
