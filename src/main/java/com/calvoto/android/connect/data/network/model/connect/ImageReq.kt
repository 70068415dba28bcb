package com.calvoto.android.connect.data.network.model.connect

/**
 * Only imagePath and imageType are required. Width and heigh may be left as null.
 */
data class ImageReq(
    val width: Int? = null,
    val heigh: Int? = null,
    /**
     * 이미지 경로
     */
    val imagePath: String,
    /**
     * 1: Basic
     * 2: Driver
     * 3: Back Tee
     */
    val imageType: Int
)
