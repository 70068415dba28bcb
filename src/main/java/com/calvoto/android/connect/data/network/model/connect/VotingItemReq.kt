package com.calvoto.android.connect.data.network.model.connect

import com.google.gson.annotations.SerializedName

/**
 * 투표 아이템 요청
 *
 * @property itemText 아이템 값
 */
data class VotingItemReq (
    @SerializedName("val")
    var itemText: String
)
