/*
 * Models a response with three lists of timed image entries; each SpecialBi reports whether now
 * lies within its start and end.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.calvoto.android.util.extension.toDateString

class ResSpecialBiList : ApiCommonResult() {

    var results: Results? = null
        /**
         * Readable from outside, but assignable only from within this class or by reflection.
         */
        private set

    class Results {
        var result: Result? = null
    }

    class Result {
        var specialBiList: List<SpecialBi>? = null
        var splashList: List<SpecialBi>? = null
        var screenLoginBannerList: List<SpecialBi>? = null
    }

    class SpecialBi {
        lateinit var imageUrl: String
        lateinit var imageHash: String
        lateinit var startDatetime: String
        lateinit var endDatetime: String

        fun inDate(): Boolean {
            val now = System.currentTimeMillis().toDateString("yyyyMMddHHmmss")
            // The window is inclusive, and reading an unset lateinit bound throws.
            return now >= startDatetime && now <= endDatetime
        }
    }
}
