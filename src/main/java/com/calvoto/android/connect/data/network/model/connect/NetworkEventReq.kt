/*
 * Holds three optional Int codes, each null unless supplied.
 */
package com.calvoto.android.connect.data.network.model.connect

data class NetworkEventReq(
    val categoryCode: Int? = null,
    val eventCode: Int? = null,
    val eventProductCode: Int? = null
)
