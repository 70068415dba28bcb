/*
 * Gson model for the latest-five-games response. Under results.result it holds one average record,
 * read from the JSON key "entity", and a list of per-game records, read from "entitys". The
 * averages and rates are all strings, and callers convert them if needed.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyProfileLatestFiveGameTransitionModel: ApiCommonResult(), Serializable {

    /**
     * Starts as a fresh object, so it and result are non-null when the response omits these keys;
     * an explicit JSON null would still replace them.
     */
    @SerializedName("results")
    var results: Results = Results()

    class Results: Serializable {
        @SerializedName("result")
        var result: Result = Result()
    }

    class Result: Serializable {
        /**
         * The property name differs from the JSON key, so the annotation carries the mapping.
         */
        @SerializedName("entity")
        var fiveGameAverage: FiveGameAverage? = null

        /**
         * Stays null, not an empty list, when the response has no "entitys" key.
         */
        @SerializedName("entitys")
        var fiveGameRecentDatas: ArrayList<FiveGameRecentData>? = null
    }

    class FiveGameAverage: Serializable {

        @SerializedName("averageHitCount")
        var averageHitCount: String? = null

        @SerializedName("averageDriverDistance")
        var averageDriverDistance: String? = null

        @SerializedName("averagePutCount")
        var averagePutCount: String? = null

        @SerializedName("averageHitRate")
        var averageHitRate: String? = null

        @SerializedName("fairwayRate")
        var fairwayRate: String? = null

        @SerializedName("greenRate")
        var greenRate: String? = null

        /**
         * Has no annotation, so Gson fills it only from a key literally named selectedState;
         * otherwise it keeps false.
         */
        var selectedState: Boolean = false
    }

    class FiveGameRecentData: Serializable {

        @SerializedName("roundDate")
        var roundDate: String? = null

        @SerializedName("averageDriverDistance")
        var averageDriverDistance: String? = null

        @SerializedName("averagePutCount")
        var averagePutCount: String? = null

        @SerializedName("totalHitCount")
        var totalHitCount: String? = null

        @SerializedName("hitCount")
        var hitCount: String? = null

        @SerializedName("fairwayRate")
        var fairwayRate: String? = null

        @SerializedName("ccName")
        var ccName: String? = null

        @SerializedName("greenRate")
        var greenRate: String? = null

        @SerializedName("gameNo")
        var gameNo: String? = null
    }

}
