/*
 * Gson model for a reservation count, nested under results and result. It holds a code string and
 * the count as nullable text; both stay null when their keys are missing.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

//예약내역
class MyTabReservationFieldCountModel: ApiCommonResult(), Serializable {

	@SerializedName("results")
	var results: Results? = null

	class Results {

		@SerializedName("result")
		var result: Result? = null
	}

	class Result {

		@SerializedName("code")
		var code: String? = null

		@SerializedName("reserveCount")
		var reserveCount: String? = null
	}
}
