/*
 * Serializable pairing of a connect number and hashtag number, with a title that can be changed.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class HashtagInfoRes (
    val connectNo: Int,
    val hashTagNo: Int,
    var title: String
): Serializable
