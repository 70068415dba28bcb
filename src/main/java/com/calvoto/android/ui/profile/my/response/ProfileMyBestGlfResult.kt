/*
 * Maps the best-tournament response, nested as results.result.entitys, into a list of
 * CourseTournament alongside the shared ApiCommonResult fields.
 */
package com.calvoto.android.ui.profile.my.response

import com.calvoto.android.network.response.ApiCommonResult
import com.calvoto.android.profile.model.CourseTournament
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProfileMyBestGlfResult : ApiCommonResult(), Serializable{

    @SerializedName("results")
    var results : ResultContainer = ResultContainer()

    class ResultContainer {
        @SerializedName("result")
        var result : BestGlfPayload = BestGlfPayload()
    }

    class BestGlfPayload {
        /**
         * The plural key entitys holds a JSON array, and a missing key leaves this empty list in
         * place.
         */
        @SerializedName("entitys")
        var bestGlfList : ArrayList<CourseTournament> = arrayListOf()
    }
}
