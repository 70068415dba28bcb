/*
 * Maps the ranking response, results.result.entitys, into a list of SiteRank beside the
 * ApiCommonResult fields.
 */
package com.calvoto.android.ui.profile.my.response

import com.calvoto.android.network.response.ApiCommonResult
import com.calvoto.android.profile.model.SiteRank
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProfileMyRankAllResult : ApiCommonResult(), Serializable {

    @SerializedName("results")
    var results: ResultContainer = ResultContainer()

    class ResultContainer {
        @SerializedName("result")
        var result: RankingPayload = RankingPayload()
    }

    class RankingPayload {
        /**
         * Each array element becomes one SiteRank in response order, and an absent key leaves the
         * list empty.
         */
        @SerializedName("entitys")
        var rankingList: ArrayList<SiteRank> = ArrayList()
    }

}
