/*
 * Pairs a site name with its number, and being Serializable it can be written to Java
 * serialization streams or Android bundles.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class ClubSiteRes(
    val siteName: String,
    val siteNo: Int,
) : Serializable
