/*
 * Maps the notice list response, reached through results.result. Its entitys key is read into the
 * datas property as a list of NoticeData, and every level is nullable, so a missing key leaves
 * that part null.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class NoticeModel : ApiCommonResult(), Serializable {

    @SerializedName("results")
    var results: Results? = null

    inner class Results : Serializable {
        @SerializedName("result")
        var result: Result? = null
    }

    inner class Result {
        @SerializedName("entitys")
        var datas: List<NoticeData>? = null
    }

    class NoticeData {
        @SerializedName("seq")
        var seq: String? = null

        @SerializedName("title")
        var title: String? = null

        @SerializedName("contents")
        var contents: String? = null

        @SerializedName("noticeSeq")
        var noticeSeq: String? = null

        /**
         * Unlike the other fields, it is read as an Int, and it stays null when the key is absent.
         */
        @SerializedName("noticeType")
        var noticeType: Int? = null

        @SerializedName("startYmd")
        var startYmd: String? = null

        @SerializedName("endYmd")
        var endYmd: String? = null

        @SerializedName("registDate")
        var registDate: String? = null

        @SerializedName("newYn")
        var newYn: String? = null
    }
}
