/*
 * Holds a chat message's image payload, read through Gson annotations, and converts each image
 * entry into a temporary AlbumInfoRes.
 */
package com.calvoto.android.connect.ui.chat.model

import com.calvoto.android.connect.data.network.model.connect.AlbumInfoRes
import com.calvoto.android.connect.data.network.model.connect.ImageRes
import com.google.gson.annotations.SerializedName

data class MessageCustomImages(
    val images: List<ImageItem>,
    @SerializedName("aos_req")
    val uuid: String? = null
) {
    data class ImageItem(
        val image_no: Long,
        val register_date: Long,
        val url: String,
        val width: Int? = null,
        @SerializedName("heigh")
        val height: Int? = null
    ) {
        /**
         * Wraps this item's fields in an ImageRes, adding the given connectNo and nickname and a
         * fixed 0, then passes it to AlbumInfoRes with null as the second argument.
         */
        fun toTempAlbumInfo(connectNo: Int, nickname: String): AlbumInfoRes = AlbumInfoRes(
            ImageRes(
                image_no,
                connectNo,
                width,
                height,
                url,
                0,
                register_date,
                nickname
            ),
            null
        )
    }
}
