/*
 * Describes the reserved golf course response as Gson reads it. The entries sit at
 * results.result.json.list, and every level is a nullable holder, so a missing key leaves that
 * level null and readers must check each step down to the list.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyTabReservationFieldListModel : ApiCommonResult(), Serializable {

    @SerializedName("results")
    var results: Results? = null

    class Results {
        @SerializedName("result")
        var result: Result? = null
    }

    class Result {
        /**
         * The JSON key is json, but the Kotlin property is named data.
         */
        @SerializedName("json")
        var data: Data? = null
    }

    class Data {
        @SerializedName("list")
        var list: ArrayList<Entity>? = null
    }

    // 예약한 골프장 정보
    class Entity {
        @SerializedName("regdate")              var regdate: String? = null
        @SerializedName("roundday")             var roundday: String? = null
        @SerializedName("teeofftime")           var teeofftime: String? = null

        @SerializedName("idx")                  var idx: String? = null
        @SerializedName("golfclubname")         var golfclubname: String? = null // 골프장 이름
        @SerializedName("coursename")          var coursename: String? = null // 코스명
        @SerializedName("realtimecoursecode")   var realtimecoursecode: String? = null // 코스코드
        @SerializedName("addr")                 var addr: String? = null // 주소

        /**
         * Coordinates arrive as strings and must be parsed before any numeric use.
         */
        @SerializedName("latitude")             var latitude: String? = null // 위도
        @SerializedName("longitude")            var longitude: String? = null // 경도

    }
}
