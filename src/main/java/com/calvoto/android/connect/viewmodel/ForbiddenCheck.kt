/*
 * Checks a word with the forbiddenCheck endpoint.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ConnectService

suspend fun forbiddenCheck(word: String): Boolean {
    return try {
        val response = ConnectService.apiConnect.forbiddenCheck(word).execute().body()
        // True only for response code "1"; a null body or any exception gives false.
        response?.code == "1"
    } catch (e: Exception) {
        false
    }
}
