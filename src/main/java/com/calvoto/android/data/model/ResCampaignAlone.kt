/*
 * Single-campaign response: the campaign entity sits at results.data, and both levels may be null.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult

class ResCampaignAlone : ApiCommonResult() {
    var results: Results? = null

    class Results {
        var data: CampaignEventEntity? = null
    }
}
