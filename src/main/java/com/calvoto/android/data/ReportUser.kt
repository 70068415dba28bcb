/*
 * Sends a user report as a blocking call and returns its body, or null if the body is empty or any
 * exception occurs.
 */
package com.calvoto.android.data

import com.calvoto.android.network.response.ApiPatchCommonResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.reportUserBody(userNo: Int, body: HashMap<String, Any>) =
    try {
        val result =
            UsersManager.api.reportUser(userNo, body).execute().body() as ApiPatchCommonResult?
        result?.let { launch { reportUserDone() } }
        result
    } catch (e: Exception) {
        null
    }
