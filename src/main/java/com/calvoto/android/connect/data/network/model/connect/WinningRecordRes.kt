/*
 * Describes one winning record: bgrade and its name, round, nickname, sido and sigungu.
 */
package com.calvoto.android.connect.data.network.model.connect

data class WinningRecordRes(
    val bgrade: Int = 0,
    val bgradeName: String,
    val roundSettingNo: Int,
    val nickName: String,
    val sido: String,
    val sigungu: String
)
