/*
 * Holds a theme item reply wrapped as results, then result, where result also carries a code
 * string beside the entity.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyProfileThemeModel : ApiCommonResult(), Serializable {
    @SerializedName("results")
    var results: Results? = null

    class Results {
        @SerializedName("result")
        var result: Result? = null
    }

    class Result {
        @SerializedName("code")
        var code: String? = null

        @SerializedName("entity")
        var entity: Entity? = null
    }

    class Entity : Serializable {

        /**
         * Copies userNo, itemCode and category from data into this object. itemDtlCode is left as
         * it was, so the two objects may still differ in that field afterward.
         */
        fun setData(data: Entity) {
            userNo = data.userNo
            itemCode = data.itemCode
            category = data.category
        }

        @SerializedName("itemDtlCode")
        var itemDtlCode: String? = null

        @SerializedName("userNo")
        var userNo: String? = null

        @SerializedName("category")
        var category: String? = null

        @SerializedName("itemCode")
        var itemCode: String? = null

    }


}
