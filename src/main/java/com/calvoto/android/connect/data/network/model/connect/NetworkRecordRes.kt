/*
 * Holds five required Int fields; none is nullable or has a default.
 */
package com.calvoto.android.connect.data.network.model.connect

data class NetworkRecordRes(
    val isLocal: Int,
    val pgCode: Int,
    val playType: Int,
    val pnCode: Int,
    val roundSettingNo: Int
)
