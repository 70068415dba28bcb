/*
 * Fetches the careers from getMyCareers, posts them to myCareerInfo and returns them. Missing data
 * or an exception returns null without posting.
 */
package com.calvoto.android.data

import com.calvoto.android.data.model.Career
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getMyCareerInfoBody(): List<Career>? {
    return try {
        val response = UsersManager.api.getMyCareers().execute().body()
        response?.results?.result?.careerList?.also {
            UsersManager.myCareerInfo.postValue(it)
        }
    } catch (e: Exception) {
        null
    }
}
