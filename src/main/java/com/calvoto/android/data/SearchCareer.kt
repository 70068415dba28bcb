/*
 * Searches careers by careerType and keyword and returns the list without storing it. A missing
 * response or an exception yields null.
 */
package com.calvoto.android.data

import com.calvoto.android.data.model.Career
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getSearchCareerBody(careerType: String, keyword: String): List<Career>? {
    return try {
        val response = UsersManager.api.getSearchCareers(
            careerType,
            keyword
        ).execute().body()
        response?.results?.result?.careerList
    } catch (e: Exception) {
        null
    }
}
