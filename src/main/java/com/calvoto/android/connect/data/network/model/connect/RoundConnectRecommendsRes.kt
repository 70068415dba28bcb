/*
 * Holds one page of recommended rounds for a category, with paging counts.
 */
package com.calvoto.android.connect.data.network.model.connect

data class RoundConnectRecommendsRes(
    val categoryNo: Int,
    val offset: Int,
    val rounds: List<ConnectRoundInfoRes>,
    val size: Int,
    val totalCount: Int
) {
    /**
     * Lies outside the constructor, so equals, hashCode and toString ignore it.
     */
    var categoryList: List<CategoryRes>? = null
}
