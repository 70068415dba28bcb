/*
 * Maps the best-record response at results.result into two objects, the best RoundStats and a
 * ScoreCountStats history, on top of the ApiCommonResult fields.
 */
package com.calvoto.android.ui.profile.my.response

import com.calvoto.android.network.response.ApiCommonResult
import com.calvoto.android.profile.model.RoundStats
import com.calvoto.android.profile.model.ScoreCountStats
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProfileMyBestRecordResult : ApiCommonResult(), Serializable {

    @SerializedName("results")
    var results: ResultContainer = ResultContainer()

    class ResultContainer {
        @SerializedName("result")
        var result: RecordPayload = RecordPayload()
    }

    class RecordPayload {
        /**
         * Unlike the entity-keyed responses, this payload reads two named keys, bestRecord and
         * scoreHistory, and each one defaults to a freshly constructed object.
         */
        @SerializedName("bestRecord")
        var bestRecord: RoundStats = RoundStats()
        @SerializedName("scoreHistory")
        var scoreHistory: ScoreCountStats = ScoreCountStats()
    }

}
