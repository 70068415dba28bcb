/*
 * Holds counts of score results per category, wrapped as results, result and entity. Every count
 * is a string, and Gson overwrites a default only when the reply contains that key.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyProfileScoreHistoryModel : ApiCommonResult(), Serializable {


    @SerializedName("results")
    var results: Results? = null

    class Results {
        @SerializedName("result")
        var result: Result? = null
    }

    class Result {
        @SerializedName("entity")
        var entity: Entity? = null
    }

    class Entity : Serializable {
        /**
         * birdie, par, bogey, eagle and holeinone default to "0", while doublepar, albatross,
         * condor and ostreach default to null, so readers must handle both shapes.
         */
        @SerializedName("birdieCount")
        var birdieCount: String = "0"

        @SerializedName("parCount")
        var parCount: String = "0"
        @SerializedName("bogeyCount")
        var bogeyCount: String = "0"
        @SerializedName("doubleparCount")
        var doubleparCount: String? = null

        @SerializedName("eagleCount")
        var eagleCount: String = "0"
        @SerializedName("albatrossCount")
        var albatrossCount: String? = null
        @SerializedName("condorCount")
        var condorCount: String? = null
        @SerializedName("holeinoneCount")
        var holeinoneCount: String = "0"
        @SerializedName("ostreachCount")
        var ostreachCount: String? = null


    }
}
