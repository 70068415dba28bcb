/*
 * Carries one page of plan items plus result status and paging totals.
 */
package com.calvoto.android.connect.data.network.model.plusshop

data class PlanItemsDto(
    val itemList: List<PlanItemDto>,
    val page: Int,
    val resultCode: Int,
    val resultMsg: String,
    val totalCount: Int,
    val totalPage: Int
)
