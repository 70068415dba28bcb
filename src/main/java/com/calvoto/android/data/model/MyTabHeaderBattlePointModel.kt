/*
 * Gson model for the header battle point. Results, result and entity start as fresh instances, so
 * they are non-null when their keys are missing.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.calvoto.android.profile.model.Battlezon
import com.google.gson.annotations.SerializedName

class MyTabHeaderBattlePointModel: ApiCommonResult() {

	@SerializedName("results")
	var results = Results()

	class Results {

		@SerializedName("result")
		var result = Result()
	}

	class Result {

		@SerializedName("entity")
		var entity = Battlezon()
	}
}
