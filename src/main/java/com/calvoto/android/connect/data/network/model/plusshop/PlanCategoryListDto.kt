/*
 * Response carrying plan categories alongside a result code and message.
 */
package com.calvoto.android.connect.data.network.model.plusshop

data class PlanCategoryListDto(
    val categoryList: List<PlanCategoryDto>,
    val resultCode: Int,
    val resultMsg: String
)
