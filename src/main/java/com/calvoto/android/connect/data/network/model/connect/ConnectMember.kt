/*
 * Holds a list of MemberInfoRes plus a totalCount that nothing here ties to the list size.
 */
package com.calvoto.android.connect.data.network.model.connect

data class ConnectMember(
    val members: List<MemberInfoRes>,
    val totalCount: Int
)
