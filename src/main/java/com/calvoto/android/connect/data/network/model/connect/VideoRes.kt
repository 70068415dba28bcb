/*
 * Video response fields; playTime may be null, and the class implements Serializable.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class VideoRes constructor(
    val playTime: Int? = null,
    val videoPath: String,
    val videoType : Int
) : Serializable
