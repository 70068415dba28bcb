/*
 * Gson model for a best-score response. The data sits at results.result.entity and holds the
 * round's course name, score, hit count, distances and date, plus a nasmo image URL and number.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable so the model can be passed in a Bundle or Intent; the nested Results, Result and
 * Entity are Serializable as well.
 */
class MyProfileBestScoreModel: ApiCommonResult(), Serializable {

    @SerializedName("results")
    var results: Results? = null
    class Results: Serializable {

        @SerializedName("result")
        var result: Result? = null

    }

    class Result: Serializable {
        @SerializedName("entity")
        var entity: Entity? = null

    }

    /**
     * Apart from nasmoNo, every value is typed as a nullable String, so the fields hold no numeric
     * values.
     */
    class Entity: Serializable {

        @SerializedName("ccName")
        var ccName: String? = null

        @SerializedName("nasmoImageUrl")
        var nasmoImageUrl: String? = null

        /**
         * Keeps -1 when the response omits the key, because Gson leaves unmatched fields at the
         * value set by the no-arg constructor.
         */
        @SerializedName("nasmoNo")
        var nasmoNo: Long = -1L

        @SerializedName("hitCount")
        var hitCount: String? = null

        @SerializedName("maxDistance")
        var maxDistance: String? = null

        @SerializedName("maxPutterDistance")
        var maxPutterDistance: String? = null

        @SerializedName("roundDate")
        var roundDate: String? = null

        @SerializedName("roundNo")
        var roundNo: String? = null

        @SerializedName("score")
        var score: String? = null

    }

}
