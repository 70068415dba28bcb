package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

/**
 * Wraps one album item's image record and its optional video, with getters that read through to
 * them. The image-based values come from the required image, though height and width can still be
 * null. playTime and videoPath are null whenever no video is present.
 */
data class AlbumInfoRes(
    val image: ImageRes,
    val video: VideoRes? = null
) : Serializable {
    val height: Int?
        get() = image.heigh

    val imageNo: Long
        get() = image.imageNo

    val imagePath: String
        get() = image.imagePath

    val mediaType: Int
        get() = image.imageType

    val playTime: Int?
        get() = video?.playTime

    val registerDate: Long
        get() = image.registerDate

    val videoPath: String?
        get() = video?.videoPath

    val width: Int?
        get() = image.width
}
