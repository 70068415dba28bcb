/*
 * Fetches connect details by id; any failure, including a null body, gives null.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes

suspend fun loadConnectInfo(id: String): ConnectCommonRes? {
    return kotlin.runCatching {
        ConnectService.apiConnect.connectDetail(id).execute().body()!!
    }.getOrNull()
}
