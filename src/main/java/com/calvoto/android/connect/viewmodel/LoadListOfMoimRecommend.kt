/*
 * Fetches the first three moim recommendations and keeps the response only when it lists clubs.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.ClubConnectRecommendsRes

suspend fun loadListOfMoimRecommend(): ClubConnectRecommendsRes? {
    return try {
        // A null body fails the cast, so the catch returns null.
        val result = ConnectService.apiConnect.moimRecommend(offset = 0, size = 3).execute().body() as ClubConnectRecommendsRes
        if (!result.clubs.isNullOrEmpty()) {
            result
        } else {
            null
        }
    } catch (e: Exception) {
        null
    }
}
