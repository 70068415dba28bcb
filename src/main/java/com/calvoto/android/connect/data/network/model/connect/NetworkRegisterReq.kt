/*
 * Bundles connection info, round settings and user numbers into one registration request.
 */
package com.calvoto.android.connect.data.network.model.connect

data class NetworkRegisterReq(
    val info: NetworkInfoReq,
    val roundSettings: NetworkRoundSettingsReq,
    val userNos: List<Int>,
)
