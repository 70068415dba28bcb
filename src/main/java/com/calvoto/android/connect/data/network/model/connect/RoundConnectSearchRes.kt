/*
 * One page of keyword round search results, with offset, size and total.
 */
package com.calvoto.android.connect.data.network.model.connect

data class RoundConnectSearchRes(
    val connectType: List<Int>,
    val keyword: String,
    val list: List<ConnectRoundInfoRes>? = null,
    val offset: Int,
    val size: Int,
    val totalCount: Int
)
