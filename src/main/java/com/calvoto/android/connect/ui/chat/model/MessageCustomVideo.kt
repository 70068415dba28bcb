/*
 * Describes a video sent in chat and converts it into an album entry. The thumbnail becomes an
 * image record of type 1 and the video URL a video record of type 0.
 */
package com.calvoto.android.connect.ui.chat.model

import androidx.annotation.Keep
import com.calvoto.android.connect.data.network.model.connect.AlbumInfoRes
import com.calvoto.android.connect.data.network.model.connect.ImageRes
import com.calvoto.android.connect.data.network.model.connect.VideoRes
import com.google.gson.annotations.SerializedName

@Keep
data class MessageCustomVideo(
    val image_no: Long,
    val register_date: Long,
    val thumbnail: String,
    val url: String,
    val width: Int? = null,
    @SerializedName("heigh")
    val height: Int? = null,
    val play_time: Int?,

    @SerializedName("aos_req")
    val uuid: String? = null
) {
    /**
     * The caller supplies the connect number and nickname, which the message lacks. Height, read
     * from the JSON key heigh, fills the image's heigh field.
     */
    fun toTempAlbumInfo(
        connectNo: Int,
        nickName: String
    ): AlbumInfoRes {
        val imageReq = ImageRes(
            imageNo = image_no,
            connectNo = connectNo,
            width = width,
            heigh = height,
            imagePath = thumbnail,
            imageType = 1,
            registerDate = register_date,
            userNickName = nickName
        )

        val videoReq = VideoRes(
            playTime = play_time,
            videoPath = url,
            videoType = 0
        )
        return AlbumInfoRes(imageReq, videoReq)
    }
}
