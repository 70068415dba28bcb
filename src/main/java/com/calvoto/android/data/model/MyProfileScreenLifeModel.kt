/*
 * Holds a list of per-year average hit counts wrapped as results, result and entitys; a missing
 * key leaves null at that level.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyProfileScreenLifeModel : ApiCommonResult(), Serializable {


    @SerializedName("results")
    var results: Results? = null

    class Results {
        @SerializedName("result")
        var result: Result? = null

    }

    class Result {
        @SerializedName("entitys")
        var entitys: ArrayList<Entity>? = null

    }

    class Entity : Serializable {
        @SerializedName("averageHitCount")
        var averageHitCount: String? = null
        @SerializedName("year")
        var year: String? = null
        /**
         * Not annotated, so it keeps 0f unless the reply has a key of the same name or other code
         * sets it.
         */
        var drawXPosition: Float = 0f
    }
}
