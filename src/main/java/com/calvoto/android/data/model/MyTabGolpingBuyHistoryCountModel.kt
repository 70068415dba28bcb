/*
 * Gson model for a purchase-history count, read through results and then result. It carries an
 * order count and a my-page URL.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

//구매내역
class MyTabGolpingBuyHistoryCountModel: ApiCommonResult(), Serializable {

	@SerializedName("results")
	var results: Results? = null

	class Results {

		@SerializedName("result")
		var result: Result? = null
	}

	class Result {

		/**
		 * The count arrives as text. It stays "0" when the key is missing, as the URL below stays
		 * empty.
		 */
		@SerializedName("order_cnt")
		var order_cnt: String = "0"

		@SerializedName("mypage_url")
		var mypage_url: String = ""
	}

}
