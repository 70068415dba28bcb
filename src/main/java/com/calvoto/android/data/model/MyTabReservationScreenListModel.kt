/*
 * Maps the screen reservation list response. Each reservation entry sits in
 * results.result.entitys, and its venue details are nested in a ShopInfo object rather than kept
 * on the entry itself.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyTabReservationScreenListModel : ApiCommonResult(), Serializable {

    @SerializedName("results")
    var results: Results? = null

    class Results {
        @SerializedName("result")
        var result: Result? = null
    }

    class Result {
        @SerializedName("code")
        var code: String? = null
        @SerializedName("entitys")
        var entitys: ArrayList<Entitys> = ArrayList()
    }

    class Entitys {
        @SerializedName("reserveDatetime")  var reserveDatetime: String? = null
        @SerializedName("reserveNo")        var reserveNo: String? = null
        @SerializedName("shopNo")           var shopNo: String? = null
        /**
         * Defaults to an empty ShopInfo whose fields are all null when the key is absent.
         */
        @SerializedName("shopInfo")         var shopInfo: ShopInfo = ShopInfo()
    }

    class ShopInfo {
        @SerializedName("googleX")          var googleX: String? = null
        @SerializedName("googleY")          var googleY: String? = null
        @SerializedName("logoImage")        var logoImage: String? = null
        @SerializedName("shopName")         var shopName: String? = null
        @SerializedName("simpleAddress")    var simpleAddress: String? = null
    }
}
