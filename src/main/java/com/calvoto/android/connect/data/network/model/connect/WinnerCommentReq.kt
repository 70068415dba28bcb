/*
 * Pairs a comment text with the roundSettingNo it belongs to.
 */
package com.calvoto.android.connect.data.network.model.connect

data class WinnerCommentReq(
    val comment: String,
    val roundSettingNo: Int
)
