/*
 * Maps the reservation count response, whose values sit at results.result as count and code. Both
 * are nullable strings, so count must be parsed before it can be used as a number.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyTabReservationScreenCountModel : ApiCommonResult(), Serializable {

    @SerializedName("results")
    var results: Results? = null

    class Results {
        @SerializedName("result")
        var result: Result? = null
    }

    class Result {
        @SerializedName("count")
        var count: String? = null
        @SerializedName("code")
        var code: String? = null
    }

}
