/*
 * Bundles connectNo, title and a ClubSiteRes into one Serializable object, so Java serialization
 * also needs ClubSiteRes to be Serializable.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class ConnectMinInfoRes(
    val connectNo: Int,
    val title: String,
    val site: ClubSiteRes
): Serializable
