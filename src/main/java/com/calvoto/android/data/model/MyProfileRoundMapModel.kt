/*
 * Holds a course-count summary split by area, wrapped as results, result and entity. Counts arrive
 * as nullable strings, not numbers, so any arithmetic on them needs a parse first.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyProfileRoundMapModel : ApiCommonResult(), Serializable {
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

        @SerializedName("ccCount")
        var ccCount: String? = null
        @SerializedName("roundMemberCount")
        var roundMemberCount: String? = null
        /**
         * The JSON key is ccAreaList but the Kotlin name is ccArrayList, so parsing follows the
         * annotation and renaming the field alone changes nothing.
         */
        @SerializedName("ccAreaList")
        var ccArrayList: ArrayList<ListItem>? = null

    }

    class ListItem : Serializable {
        @SerializedName("areaName")
        var areaName: String? = null
        @SerializedName("area")
        var area: String? = null
        @SerializedName("ccCount")
        var ccCount: String? = null

    }
}
