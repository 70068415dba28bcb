/*
 * Maps the five-game average response, results.result.entity, into one ShotStats object beside the
 * ApiCommonResult fields.
 */
package com.calvoto.android.ui.profile.my.response

import com.calvoto.android.network.response.ApiCommonResult
import com.calvoto.android.profile.model.ShotStats
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProfileMyFiveGameAverageResult : ApiCommonResult(), Serializable {

    @SerializedName("results")
    var results: ResultContainer = ResultContainer()

    class ResultContainer {
        @SerializedName("result")
        var result: FiveGameAveragePayload = FiveGameAveragePayload()
    }

    class FiveGameAveragePayload {
        /**
         * The singular key entity holds one object, not a list, and the JSON key differs from the
         * property name fiveGameAverage.
         */
        @SerializedName("entity")
        var fiveGameAverage: ShotStats = ShotStats()
    }

}
