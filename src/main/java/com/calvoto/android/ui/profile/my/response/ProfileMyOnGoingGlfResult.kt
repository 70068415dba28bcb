/*
 * Maps the ongoing tournament response, results.result.entitys, into a list of TournamentRecord
 * beside the ApiCommonResult fields.
 */
package com.calvoto.android.ui.profile.my.response

import com.calvoto.android.network.response.ApiCommonResult
import com.calvoto.android.profile.model.TournamentRecord
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProfileMyOnGoingGlfResult : ApiCommonResult(), Serializable {

    @SerializedName("results")
    var results: ResultContainer = ResultContainer()

    class ResultContainer {
        @SerializedName("result")
        var result: OnGoingGlfPayload = OnGoingGlfPayload()
    }

    class OnGoingGlfPayload {
        /**
         * Gson reads this as a JSON array, and it stays an empty list when the response has no
         * entitys key.
         */
        @SerializedName("entitys")
        var onGoingGlfList: ArrayList<TournamentRecord> = ArrayList()
    }

}
