/*
 * Holds a club search result: the keyword, optional age, bcode and bgrade values, the clubs found,
 * and paging counts.
 */
package com.calvoto.android.connect.data.network.model.connect

data class ClubConnectSearchRes (
    val age : Int? = null,
    val bcode: String? = null,
    val bgrade : Int? = null,
    val keyword : String,
    val list : List<ClubInfoRes>,
    val offset: Int,
    val size : Int,
    val totalCount : Int
)
