/*
 * Request body of ImageReq entries; Gson writes uuid under the JSON key sendbirdReq, and
 * sendbirdReqType defaults to aos.
 */
package com.calvoto.android.connect.data.network.model.connect

import com.google.gson.annotations.SerializedName

data class ImageRegisterReq (
    val images: List<ImageReq>,
    @SerializedName("sendbirdReq")
    val uuid: String? = null,
    val sendbirdReqType: String = "aos"
)
