/*
 * Declares multipart upload endpoints: one image part, or a video part with a thumbnail part, each
 * returned as a Retrofit Call.
 */
package com.calvoto.android.connect.data.network

import com.calvoto.android.connect.data.network.model.fileupload.ImageUploadRes
import com.calvoto.android.connect.data.network.model.fileupload.VideoUploadRes
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiFileUplad {


    /**
     * A leading slash makes Retrofit resolve the path from the host root, dropping any path in the
     * base URL.
     */
    @Multipart
    @POST("/service/connect/uploadConnectImage")
    fun uploadImage(
        @Part file: MultipartBody.Part
    ): Call<ImageUploadRes>

    @Multipart
    @POST("/service/connect/uploadConnectVideo")
    fun uploadVideo(
        @Part videoPart: MultipartBody.Part,
        @Part thumbnailPart: MultipartBody.Part
    ): Call<VideoUploadRes>

}
