/*
 * Carries a setting detail response of connection info, optional hashtags and round settings.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class NetworkSettingDetailRes(
    val info: ConnectInfo,
    val hashTags: ArrayList<HashtagInfoRes>? = null,
    val roundSettings: RoundSettingInfo,
) : Serializable
