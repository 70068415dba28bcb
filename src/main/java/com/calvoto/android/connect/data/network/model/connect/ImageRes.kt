/*
 * Serializable response for one stored image tied to a connect number, carrying its path, type
 * code, register date and a user nickname; width and heigh may be null.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class ImageRes(
        val imageNo: Long,

        val connectNo: Int,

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
        val imageType: Int,
        /**
         * 등록일
         */
        val registerDate: Long,

        val userNickName: String

): Serializable
