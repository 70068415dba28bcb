/*
 * Video request fields; all three are required and non-null.
 */
package com.calvoto.android.connect.data.network.model.connect

data class VideoReq constructor(
    val playTime: Int,
    val videoPath: String,
    val videoType : Int
)
