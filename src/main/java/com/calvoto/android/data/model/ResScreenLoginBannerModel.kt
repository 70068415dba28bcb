/*
 * Models a login-screen banner response: a nested entity with an image and a validity window that
 * inDate checks against the current time.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.calvoto.android.util.extension.toDateString

class ResScreenLoginBannerModel: ApiCommonResult() {
    var results: Results? = null
        private set

    class Results {
        var result: Result? = null
    }

    class Result {
        var entity: Entity? = null
    }

    class Entity {
        lateinit var imageUrl: String
        lateinit var imageHash: String
        lateinit var startDatetime: String
        lateinit var endDatetime: String

        fun inDate(): Boolean {
            val now = System.currentTimeMillis().toDateString("yyyyMMddHHmmss")
            // Fixed-width digit strings compare in time order; both ends are inclusive.
            return now >= startDatetime && now <= endDatetime
        }
    }
}
