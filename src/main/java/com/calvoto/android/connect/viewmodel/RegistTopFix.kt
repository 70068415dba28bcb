/*
 * Pins a connect to the top with the "fix" action, and any thrown error becomes false.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ConnectService

suspend fun registTopFix(connectNo: Int) = runCatching {
        ConnectService.apiConnect.connectPin(connectNo, "fix").execute().isSuccessful
    }.getOrElse { t: Throwable ->
        false
    }
