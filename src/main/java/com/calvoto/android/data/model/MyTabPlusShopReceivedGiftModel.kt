/*
 * Gson model for received plus-shop gifts. Results and result start as fresh instances; Result
 * holds status text, a count and the gift list, each entry describing one item and its sender.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName

class MyTabPlusShopReceivedGiftModel: ApiCommonResult() {
	@SerializedName("results")
	var results = Results()

	class Results {
		@SerializedName("result")
		var result = Result()
	}

	class Result {
		@SerializedName("resultCode")
		var resultCode = ""

		@SerializedName("resultMsg")
		var resultMsg = ""

		/**
		 * The count arrives as text, not a number.
		 */
		@SerializedName("resultCount")
		var resultCount = ""

		/**
		 * The Kotlin name differs from the JSON key myGiftListDtoList. The list starts empty, so
		 * callers can iterate it even when the key is missing.
		 */
		@SerializedName("myGiftListDtoList")
		var list = arrayListOf<MyGiftListDto>()
	}

	class MyGiftListDto {
		@SerializedName("thumbImg")
		var thumbImg = ""

		@SerializedName("itemDtlName")
		var itemDtlName = ""

		@SerializedName("senderUserNickName")
		var senderUserNickName = ""

		@SerializedName("itemDtlNo")
		var itemDtlNo = ""

		@SerializedName("paymentDtlNo")
		var paymentDtlNo = ""

		@SerializedName("paymentNo")
		var paymentNo = ""

		/**
		 * Issued type kept as plain text; like every field here it defaults to an empty string.
		 */
		@SerializedName("issuedType")
		var issuedType = ""

	}
}
