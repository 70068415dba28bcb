/*
 * Removes one career entry of the current user on the server and, when the result code is "1",
 * clears it locally by merging null for that careerType.
 */
package com.calvoto.android.data

import com.calvoto.android.network.response.ApiPatchCommonResult

internal suspend fun deleteMyCareerInfoBody(
    careerType: String
): ApiPatchCommonResult.ResultItem? {
    // Returns only the inner result item, or null on any failure.
    return try {
        mapOf(
            "careerType" to careerType
        ).let { parmas ->
            UsersManager.api.removeMyCareer(parmas).execute().body()?.also { response ->
                response.results?.result?.also {
                    if (it.code == "1") {
                        UsersManager.mergeCareerInfo(careerType, null)
                    }
                }
            }?.results?.result
        }
    } catch (e: Exception) {
        null
    }
}
