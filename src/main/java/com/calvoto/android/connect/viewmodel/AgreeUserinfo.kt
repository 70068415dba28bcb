/*
 * Fetches policy agreement details for a code, and any failure gives null.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.PolicyAgreeInfoRes

suspend fun agreeUserinfo(code: String): PolicyAgreeInfoRes? {
    return kotlin.runCatching {
        // A null body throws at !!, so that case also gives null.
        ConnectService.apiConnect.policyDetail(code).execute().body()!!
    }.getOrNull()
}
