/*
 * Fetches deadline data and keeps it only if it holds any deadlines.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.DeadlineRes

suspend fun loadCloseSoonConnect(): DeadlineRes? {
    return try {
        // A null body fails the cast, so the catch returns null.
        val response = ConnectService.apiConnect.roundConnectDeadline(0, 0, 5).execute().body() as DeadlineRes
        // One non-empty list is enough; when both are null or empty the result is null.
        if (!response.joinDeadlines.isNullOrEmpty() || !response.timeDeadlines.isNullOrEmpty()) {
            response
        } else{
            null
        }
    } catch (e: Exception) {
        null
    }
}
