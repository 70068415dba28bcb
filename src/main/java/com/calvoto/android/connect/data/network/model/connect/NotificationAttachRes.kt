/*
 * Extends the attach request's shape with a required attachNo and a Long registerDate.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

/**
 * It implements Serializable, so any field type added must stay serializable.
 */
data class NotificationAttachRes(
    val filePath: String,
    val attachNo: Int,
    val fileType: String? = null,
    val height: Int? = null,
    val registerDate: Long,
    val width: Int? = null
) : Serializable
