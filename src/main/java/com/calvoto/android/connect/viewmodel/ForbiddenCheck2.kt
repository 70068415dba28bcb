package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.ResponseSupport

/**
 * True only when the response code equals "1"; a missing body or any exception gives false.
 */
suspend fun forbiddenCheck(code: String): Boolean {
    return try {
        val response = ConnectService.apiConnect.forbiddenCheck(code).execute().body() as? ResponseSupport
        response?.code == "1"
    } catch (e: Exception) {
        false
    }
}
