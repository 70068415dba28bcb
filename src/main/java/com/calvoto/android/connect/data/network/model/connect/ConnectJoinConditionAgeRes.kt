/*
 * Serializable age range whose two bounds both default to null.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class ConnectJoinConditionAgeRes(
    val maxAge: Int? = null,
    val minAge: Int? = null,
) : Serializable
