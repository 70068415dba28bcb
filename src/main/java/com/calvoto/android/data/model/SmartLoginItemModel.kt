/*
 * Maps a smart-login response into a message and a list of item entities; the model and its
 * entities are both Java-serializable.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SmartLoginItemModel : ApiCommonResult(), Serializable {
    @SerializedName("results")
    var results: Results? = null

    @SerializedName("message")
    var message: String = ""

    class Results {
        @SerializedName("result")
        var list: ArrayList<Entity> = arrayListOf()
    }

    class Entity : Serializable {
        /**
         * These defaults stand for keys absent from the JSON, since Kotlin gives this class a
         * no-arg constructor.
         */
        @SerializedName("categoryNo")
        var categoryNo: String = ""

        @SerializedName("categoryName")
        var categoryName: String = ""

        @SerializedName("itemName")
        var itemName: String = ""

        @SerializedName("itemDtlNo")
        var itemDtlNo: String = ""

        @SerializedName("thumbImg")
        var thumbImg: String = ""
    }
}
