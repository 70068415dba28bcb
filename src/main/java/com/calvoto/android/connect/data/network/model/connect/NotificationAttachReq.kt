/*
 * Describes one attachment by a required file path, with optional type and pixel dimensions.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

/**
 * It implements Serializable, so any field added here must also be serializable.
 */
data class NotificationAttachReq(
    val filePath: String,
    val fileType: String? = null,
    val height: Int? = null,
    val width: Int? = null
) : Serializable
