/*
 * Response wrapper whose campaign list sits at results.result.entitys, next to the common status
 * fields.
 */
package com.calvoto.android.connect.data.network.model.campaign

import com.calvoto.android.connect.ui.views.IRecyclerViewAdapterViewType

/**
 * Campaign list 모델 클래스
 */
class ResCampaignList : ApiCommonResult() {
    var results: Results? = null

    class Results {
        var result: ResultCampaigns? = null
    }

    class ResultCampaigns : IRecyclerViewAdapterViewType {
        /**
         * Read straight from the JSON and never derived from the size of entitys.
         */
        var count: Int = 0
        var entitys: MutableList<Campaign>? = null

        override val viewtype = 0
    }
}
