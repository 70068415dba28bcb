/*
 * Holds a single optional wtmCode, which is null when not given.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class ConnectRoundGlfRes(
    val wtmCode: Int? = null
): Serializable
