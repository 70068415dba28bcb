/*
 * Wraps one page of round records with its paging counts.
 */
package com.calvoto.android.connect.data.network.model.connect

data class MyConnectRecord(
    val offset: Int,
    val records: List<RoundConnectRecordRes>,
    val size: Int,
    val totalCount: Int
)
