/*
 * Models a JSON response whose results.result level can hold one entity with a data string, an API
 * call description, or a list of item groups. Each group holds an ordered list of items. Both
 * groups and items are Serializable, so a whole group can go through Java serialization.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.util.ArrayList
import org.json.JSONObject

class AllServiceModel : ApiCommonResult() {

    /**
     * None of results, result, entity, api or entitys has a SerializedName, so Gson matches each
     * one to a JSON key with exactly the same name.
     */
    var results : Results? =null

    class Results {
        var result :Result?=null
    }

    class Result {
        var entity :Entity?=null
        var api : Api?=null
        var entitys : List<AllServiceItemGroup>?=null
    }

    class Entity {
        @SerializedName("data")
        var data:String?=null
    }

    class Api {
        @SerializedName("method") var method : String? = null
        @SerializedName("url") var url : String? = null
        @SerializedName("body") var body : JSONObject?=null
    }

    class AllServiceItem : java.io.Serializable {
        @SerializedName("itemId")
        var itemId: String? = null

        @SerializedName("link")
        var link: String? = null

        @SerializedName("iconUrl")
        var iconUrl: String? = null

        @SerializedName("subIconUrl")
        var subIconUrl: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("modifyDate")
        var modifyDate: String? = null

        @SerializedName("registDate")
        var registDate: String? = null

        @SerializedName("description")
        var description: String? = null


        @SerializedName("duration")
        var duration: String? = null


        @SerializedName("installUrl")
        var installUrl: String? = null

        /**
         * Defaults to "N" when the payload omits it, so a check against "Y" reads as off with no
         * null test.
         */
        @SerializedName("nBadgeYn")
        var nBadgeYn: String = "N"

        /**
         * This and the other Int fields default to 0 when their key is missing.
         */
        @SerializedName("naviType")
        var naviType : Int = 0

        @SerializedName("softwareType")
        var softwareType: Int = 0

        @SerializedName("platform")
        var platform: Int = 0

        @SerializedName("version")
        var version: String? = null

        @SerializedName("type")
        var type: Int = 0

        @SerializedName("itemNo")
        var itemNo: Int = 0

        var viewPosition : Int = 0





    }

    class AllServiceItemGroup : java.io.Serializable {
        @SerializedName("title")
        var title: String? = null

        /**
         * ArrayList is Serializable, which keeps a group serializable together with its items.
         */
        @SerializedName("items")
        var items: ArrayList<AllServiceItem>? = null

        @SerializedName("groupNo")
        var groupNo : Int =0

        @SerializedName("groupLink")
        var link : String? =null

        @SerializedName("groupId")
        var groupId : String? =null

        var date : String? =null


    }
}
