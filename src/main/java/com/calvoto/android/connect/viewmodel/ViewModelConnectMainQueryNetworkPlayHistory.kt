/*
 * Fetches a page of round records with a blocking call built from the param's connect type, page
 * size and offset date; a missing body or any exception yields null.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.MyConnectRecord
import com.calvoto.android.connect.ui.main.chat.ConnectChatTabRoundHistoryFragment

fun ViewModelConnectMain.queryNetworkPlayHistory(param: ConnectChatTabRoundHistoryFragment.RoundRecordQueryParam) : MyConnectRecord ?= try {
    ConnectService.apiConnect.myRoundRecordList(param.connectType,param.pageSize,param.offsetDate).execute().body()
} catch (e: Exception) {
    null
}
