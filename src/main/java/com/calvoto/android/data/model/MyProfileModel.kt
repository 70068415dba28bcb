/*
 * Gson model for the user's profile response. MyInfo is a nested class, not a property of
 * MyProfileModel, and it mirrors results.result. There, result carries a code and an entity
 * holding nickname, grade and cut lines, handicap, career, round count and image data.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyProfileModel: ApiCommonResult(), Serializable {

    /**
     * Only Entity here implements Serializable; MyInfo, Results and Result do not.
     */
    class MyInfo {

        @SerializedName("results")
        var results: Results? = null
        class Results {

            @SerializedName("result")
            var result: Result? = null

        }

        class Result {

            @SerializedName("entity")
            var entity: Entity? = null

            @SerializedName("code")
            var code: String? = null

        }

        class Entity: Serializable {

            @SerializedName("userNo")
            var userNo: String? = null

            @SerializedName("modifyDate")
            var modifyDate: String? = null

            @SerializedName("careerYear")
            var careerYear: String? = null

            @SerializedName("userNickName")
            var userNickName: String? = null

            @SerializedName("averageHitCount")
            var averageHitCount: String? = null

            /**
             * The JSON key is "standardData" while the property is standardDate; renaming either
             * side breaks the mapping.
             */
            @SerializedName("standardData")
            var standardDate: String? = null

            @SerializedName("gHandy")
            var gHandy: String? = null

            @SerializedName("gradeName")
            var gradeName: String? = null

            @SerializedName("gradeCode")
            var gradeCode: String? = null

            @SerializedName("gradeCutLineLow")
            var gradeCutLineLow: String? = null

            @SerializedName("gHandyDesc")
            var gHandyDesc: String? = null

            @SerializedName("gradeCutLineHigh")
            var gradeCutLineHigh: String? = null

            @SerializedName("totalRoundCount")
            var totalRoundCount: String? = null

            @SerializedName("userId")
            var userId: String? = null

            @SerializedName("bgImageUrl")
            var bgImageUrl: String? = null

            /**
             * The only numeric field here, and it stays null when the key is absent.
             */
            @SerializedName("profileStatus")
            var profileStatus: Int? = null

            /**
             * Has no annotation, so Gson fills it only from a JSON key named themeData; otherwise
             * it keeps this freshly built default instance.
             */
            var themeData: MyProfileThemeModel.Entity = MyProfileThemeModel.Entity()

            /**
             * Defaults to "n" when the response omits the key.
             */
            @SerializedName("membershipYn")
            var membershipYn: String = "n"
        }

    }

}
