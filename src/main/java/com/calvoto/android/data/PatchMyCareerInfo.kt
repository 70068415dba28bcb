/*
 * Sends a career update to the API. When the reply carries a career, it sets the agreement
 * preference and merges that career on the main dispatcher, then returns it. Any exception returns
 * null.
 */
package com.calvoto.android.data

import com.calvoto.android.data.preference.PrefConfigGolfFriend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun CoroutineScope.patchMyCareerInfoBody(body: Map<String, Any>) = try {
    val careerList =
        UsersManager.api.updateMyCareer(body).execute().body()?.results?.result?.career
    careerList?.let { c ->
        launch(Dispatchers.Main) {
            PrefConfigGolfFriend.friendCareerAgreement = true
            UsersManager.mergeCareerInfo(c.careerType, c)
        }
    }
    careerList
} catch (ex: Exception) {
    null
}
