/*
 * One shop plan category, marked Serializable so Java serialization can carry it.
 */
package com.calvoto.android.connect.data.network.model.plusshop

import java.io.Serializable

data class PlanCategoryDto(
    val categoryName: String,
    val categoryNo: Int,
    val imgUrl: String? = null,
    val newFlag: String? = null,
) : Serializable
