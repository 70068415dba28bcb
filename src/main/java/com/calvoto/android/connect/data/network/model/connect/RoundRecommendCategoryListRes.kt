/*
 * Pairs recommendation categories with recommended rounds and a chosen category as one recycler
 * list item.
 */
package com.calvoto.android.connect.data.network.model.connect

import com.calvoto.android.connect.ui.views.IRecyclerViewAdapterViewType

data class RoundRecommendCategoryListRes(
    val categorys: List<CategoryRes>,
    val recommendList: List<ConnectRoundInfoRes>,
    val recommendCategory: Int
): IRecyclerViewAdapterViewType {
    /**
     * Always reports view type 4.
     */
    override val viewtype: Int
        get() = 4
}
