/*
 * Upload responses report an integer kind: 0 for image, 1 for video.
 */
package com.calvoto.android.connect.data.network.model.fileupload

interface IFileUploadResult {
    fun uploadType(): Int

    companion object {
        const val UploadTypeImage = 0
        const val UploadTypeVideo = 1
    }
}
