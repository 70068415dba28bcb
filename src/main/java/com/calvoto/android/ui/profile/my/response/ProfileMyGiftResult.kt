/*
 * Reads the gift count from results.result.entity.count, which is one level deeper than the count
 * in the coupon response.
 */
package com.calvoto.android.ui.profile.my.response

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProfileMyGiftResult : ApiCommonResult(), Serializable {

    @SerializedName("results")
    var results: ResultContainer = ResultContainer()

    class ResultContainer {
        @SerializedName("result")
        var result: GiftPayload = GiftPayload()
    }

    class GiftPayload {
        @SerializedName("entity")
        var entity: GiftCount = GiftCount()
    }

    class GiftCount {
        /**
         * Stays 0 when the response omits either count or the whole entity object.
         */
        @SerializedName("count")
        var count: Int = 0
    }

}
