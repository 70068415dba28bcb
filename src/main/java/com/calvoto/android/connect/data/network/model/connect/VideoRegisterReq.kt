/*
 * Bundles a thumbnail request and a video request into one registration body.
 */
package com.calvoto.android.connect.data.network.model.connect

import com.google.gson.annotations.SerializedName

data class VideoRegisterReq constructor(
    val thumbnail: ImageReq,
    val video: VideoReq,
    @SerializedName("sendbirdReq")
    val uuid: String? = null,
    val sendbirdReqType: String = "aos"
)
