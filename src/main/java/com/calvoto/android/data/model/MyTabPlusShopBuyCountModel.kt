/*
 * Gson model for a plus-shop purchase count. Results and result start as fresh instances and every
 * field as an empty string, so absent keys read as empty text.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName

//구매내역
class MyTabPlusShopBuyCountModel: ApiCommonResult() {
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

		@SerializedName("paymentCount")
		var paymentCount = ""

	}
}
