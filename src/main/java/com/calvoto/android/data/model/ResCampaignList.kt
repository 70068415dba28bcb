/*
 * Campaign list response; results.result holds a count (0 when absent) and a nullable entity list.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult

class ResCampaignList : ApiCommonResult() {
    var results: Results? = null

    class Results {
        var result: Result? = null
    }

    class Result {
        var count: Int = 0
        var entitys: List<CampaignEventEntity>? = null
    }
}
