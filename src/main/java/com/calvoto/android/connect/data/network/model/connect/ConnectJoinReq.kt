package com.calvoto.android.connect.data.network.model.connect

//JoinReq
data class ConnectJoinReq(
    val connectType: Int,
    val password: String? = null
)
