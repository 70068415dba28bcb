/*
 * Gson-mapped video upload response holding one "entity" with the video and thumbnail URLs; it
 * always reports the video upload type.
 */
package com.calvoto.android.connect.data.network.model.fileupload

import com.google.gson.annotations.SerializedName

data class VideoUploadRes(
    val code: Int,
    val codeMessage: String? = null,

    @SerializedName(value = "entity")
    val result: UploadResult
) : IFileUploadResult {
    override fun uploadType(): Int {
        return IFileUploadResult.UploadTypeVideo
    }

    data class UploadResult(
        val videoUrl: String,
        val thumbnailUrl: String
    )
}
