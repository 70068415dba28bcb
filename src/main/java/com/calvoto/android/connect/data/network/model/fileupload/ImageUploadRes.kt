/*
 * Gson-mapped image upload response whose URL list is read from the JSON key "entitys"; it always
 * reports the image upload type.
 */
package com.calvoto.android.connect.data.network.model.fileupload

import com.google.gson.annotations.SerializedName

data class ImageUploadRes(
    val code: Int,
    val codeMessage: String? = null,

    @SerializedName(value = "entitys")
    val result: List<UploadItem>
) : IFileUploadResult {
    override fun uploadType(): Int {
        return IFileUploadResult.UploadTypeImage
    }

    data class UploadItem(
        val imageUrl: String,
    )
}
