/*
 * Loads the moim list in a single request starting at offset 0.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.ClubInfoList

/**
 * 모임 리스트
 */
suspend fun asyncMoimList(): ClubInfoList? {
    // Returns null when the body is missing or its list is null or empty; request exceptions are
    // not caught here.
    return ConnectService.apiConnect.myMoimList(0, ViewModelConnectMain.ALL_LOAD_SIZE)
        .execute().body()?.takeIf { it.list?.isNotEmpty() ?: false }
}
