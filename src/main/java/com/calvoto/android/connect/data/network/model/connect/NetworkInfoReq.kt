/*
 * Carries request fields; five have no default and must always be passed.
 */
package com.calvoto.android.connect.data.network.model.connect

data class NetworkInfoReq(
    val hashTags: List<String>? = null,
    val limitCount: Int,
    val password: String? = null,
    val registrantNo: Int,
    val roundDate: Long,
    val thumbnailUrl: String,
    val title: String,
    val isRepeat: Int = 0,
    val parentConnectNo: Int? = null
)
