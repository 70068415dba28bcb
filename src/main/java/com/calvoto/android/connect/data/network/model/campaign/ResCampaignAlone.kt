/*
 * Response wrapper holding a single Campaign at results.data, next to the common status fields.
 */
package com.calvoto.android.connect.data.network.model.campaign

class ResCampaignAlone : ApiCommonResult() {
    var results: Results? = null

    class Results {
        var data: Campaign? = null
    }
}
