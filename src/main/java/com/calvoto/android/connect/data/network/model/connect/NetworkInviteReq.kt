/*
 * Carries one required userNos list of Int values with no default.
 */
package com.calvoto.android.connect.data.network.model.connect

data class NetworkInviteReq(
    val userNos: List<Int>
)
