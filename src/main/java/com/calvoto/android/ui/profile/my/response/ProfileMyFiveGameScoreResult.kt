/*
 * Maps the five-game score response, results.result.entitys, into a list of HitStats beside the
 * ApiCommonResult fields.
 */
package com.calvoto.android.ui.profile.my.response

import com.calvoto.android.network.response.ApiCommonResult
import com.calvoto.android.profile.model.HitStats
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProfileMyFiveGameScoreResult : ApiCommonResult(), Serializable {

    @SerializedName("results")
    var results: ResultContainer = ResultContainer()

    class ResultContainer {
        @SerializedName("result")
        var result: FiveGameScorePayload = FiveGameScorePayload()
    }

    class FiveGameScorePayload {
        /**
         * Gson reads entitys as an array, and the list stays empty when the key is absent.
         */
        @SerializedName("entitys")
        var fiveGameScoreList: ArrayList<HitStats> = ArrayList()
    }

}
