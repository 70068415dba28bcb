/*
 * Gson model for a plus-shop congratulation count, nested under results and result.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName

class MyTabPlusShopCongratulationCountModel: ApiCommonResult() {
	@SerializedName("results")
	var results = Results()

	class Results {
		@SerializedName("result")
		var result = Result()
	}

	class Result {
		/**
		 * Inferred as Int. It stays 0 when the key is missing.
		 */
		@SerializedName("count")
		var count = 0
	}
}
