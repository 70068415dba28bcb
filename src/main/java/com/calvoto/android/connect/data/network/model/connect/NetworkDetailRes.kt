/*
 * Pairs required info with optional event and hashtag lists; serializing succeeds only when every
 * nested type is Serializable too.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class NetworkDetailRes(
    val events: ArrayList<EventItemRes>? = null,
    val hashTags: ArrayList<HashtagInfoRes>? = null,
    val info: ConnectInfo
) : Serializable
