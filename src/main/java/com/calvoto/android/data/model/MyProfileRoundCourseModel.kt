/*
 * Holds a list of course entries wrapped as results, then result, with count beside the entitys
 * list. Each Entity mixes Gson-filled course fields with filter and title state that has no JSON
 * key, and every level is Serializable.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyProfileRoundCourseModel : ApiCommonResult(), Serializable {
    @SerializedName("results")
    var results: Results? = null

    class Results : Serializable {

        @SerializedName("result")
        var result: Result? = null

    }

    class Result : Serializable {
        @SerializedName("entitys")
        var entitys: ArrayList<Entity>? = null

        @SerializedName("count")
        var count: Int = 0
    }

    class Entity : Serializable {
        @SerializedName("ciCode")
        var ciCode: String? = null

        /**
         * Has no annotation, so Gson reads it from a key named ccCount if the reply has one;
         * otherwise it stays 0.
         */
        var ccCount: Int = 0

        @SerializedName("ccEmblemImageUrl")
        var ccEmblemImageUrl: String? = null

        @SerializedName("ccName")
        var ccName: String? = null

        @SerializedName("ccAreaName")
        var ccAreaName: String? = null

        @SerializedName("roundNo")
        var roundNo: String? = null

        var filterType: Array<String> = arrayOf("내가 라운드 한", "라운드 안한", "인기있는", "신규")

        /**
         * title starts as element 0 of filterType and selectedFilterPosition starts at 0, so the
         * two agree until either one is changed.
         */
        var title: String = filterType[0]
        var selectedFilterPosition: Int = 0

        @SerializedName("ccDifficulty")
        var ccDifficulty: String? = null
        @SerializedName("greenDifficulty")
        var greenDifficulty: String? = null
        @SerializedName("twoVisionYn")
        var twoVisionYn: String? = null
        @SerializedName("visionPlusYn")
        var visionPlusYn: String? = null
        @SerializedName("normalYn")
        var normalYn: String? = null


        /**
         * Defaults to a dash rather than null, so a missing hitCount or avgHitCount still yields a
         * non-null string.
         */
        @SerializedName("hitCount")
        var hitCount: String = "-"

        @SerializedName("avgHitCount")
        var avgHitCount: String = "-"

    }


}
