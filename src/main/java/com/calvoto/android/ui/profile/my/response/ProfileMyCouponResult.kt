/*
 * Reads a single integer from results.result.count in the coupon response, beside the
 * ApiCommonResult fields.
 */
package com.calvoto.android.ui.profile.my.response

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProfileMyCouponResult : ApiCommonResult(), Serializable {

    @SerializedName("results")
    var results: ResultContainer = ResultContainer()

    class ResultContainer {
        @SerializedName("result")
        var result: CouponPayload = CouponPayload()
    }

    class CouponPayload {
        /**
         * The count sits directly in result with no entity wrapper, and it stays 0 if absent.
         */
        @SerializedName("count")
        var count: Int = 0
    }

}
