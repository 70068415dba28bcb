/*
 * Fetches the local network connect summary with a blocking call; a missing body or any exception
 * yields null.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.LocalNetworkSummary

fun ViewModelConnectMain.loadRank() : LocalNetworkSummary ?= try {
    ConnectService.apiConnect.myLocalNetworkConnectSummary().execute().body()
} catch (e: Exception) {
    null
}
