/*
 * Serializable pair of a numeric category number and its title.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class CategoryRes (
    val categoryNo: Int,
    val title: String,
) : Serializable
