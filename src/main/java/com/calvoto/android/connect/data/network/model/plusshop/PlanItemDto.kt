/*
 * Carries one plan item's values as an immutable data class with no logic of its own, so callers
 * read fields directly and must handle null for every field except itemDtlNo.
 */
package com.calvoto.android.connect.data.network.model.plusshop

import java.io.Serializable

/**
 * itemDtlNo is the only parameter without a default, so every construction must supply it while
 * the rest fall back to null; equals and hashCode compare all fields, and Serializable works
 * because every field type is serializable.
 */
data class PlanItemDto(
    val brandName: String? = null,
    val cntUseFlag: String? = null,
    val deliveryAmt: Int? = null,
    val deliveryFlag: String? = null,
    val deliveryFreeAmt: Int? = null,
    val firstFreeFlag: String? = null,
    val freeItemFlag: String? = null,
    val goodsType: Int? = null,
    val itemBrandName: String? = null,
    val itemCnt: Int? = null,
    val itemContent: String? = null,
    val itemDesc: String? = null,
    val itemDtlName: String? = null,
    val itemDtlNo: Long,
    val itemOptionFlag: String? = null,
    val itemSummary: String? = null,
    val maxCnt: Int? = null,
    val payAmt: Int? = null,
    val payEndDate: String? = null,
    val payStartDate: String? = null,
    val payType: Int? = null,
    val presentUseFlag: String? = null,
    val provideMileageAmt: Int? = null,
    val provideMileageType: Int? = null,
    val realAmt: Int? = null,
    val regDate: String? = null,
    val soldOutFlag: String? = null,
    val supplyAmt: Int? = null,
    val thumbImg: String? = null,
    val updDate: String? = null,
    val wishYn: String? = null,
) : Serializable
