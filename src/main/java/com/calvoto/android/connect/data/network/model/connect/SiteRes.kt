/*
 * Site record with number, name and region; only dong and sido may be null.
 */
package com.calvoto.android.connect.data.network.model.connect

data class SiteRes(
    val bcode: String,
    val dong: String? = null,
    val sido: String? = null,
    val sigungu: String,
    val siteName: String,
    val siteNo: Int
)
