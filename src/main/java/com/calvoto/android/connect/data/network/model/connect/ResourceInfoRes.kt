/*
 * Pairs a resource number with its URL and implements Serializable for whole-object transfer.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class ResourceInfoRes(
    val resourceNo: Int,
    val resourceUrl: String
) : Serializable
