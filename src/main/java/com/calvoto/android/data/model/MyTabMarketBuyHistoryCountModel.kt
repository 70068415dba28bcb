/*
 * Gson model for a market purchase-history count, nested one level deeper than the similar count
 * models. The path is results, then result, then a second result key holding Result2.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

//구매내역
class MyTabMarketBuyHistoryCountModel: ApiCommonResult(), Serializable {

	@SerializedName("results")
	var results: Results? = null

	class Results {

		@SerializedName("result")
		var result: Result? = null
	}

	class Result {

		@SerializedName("result")
		var result: Result2? = null
	}

	class Result2 {

		/**
		 * Order count kept as text, with "0" left in place when the key is missing.
		 */
		@SerializedName("order_cnt")
		var order_cnt: String = "0"

		@SerializedName("mypage_url")
		var mypage_url: String = ""
	}

}
