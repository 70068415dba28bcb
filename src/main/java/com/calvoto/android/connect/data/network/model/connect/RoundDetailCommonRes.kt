/*
 * Bundles a round's optional events, common info and GLF data into one Serializable object.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class RoundDetailCommonRes(
    val events: List<EventInfoRes>? = null,
    val info: RoundCommonRes? = null,
    val glf: ConnectRoundGlfRes? = null
): Serializable
