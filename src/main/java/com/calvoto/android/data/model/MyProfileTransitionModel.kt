/*
 * Gson target for a profile transition reply nested as results, then result, then entity. Only
 * Entity carries data: before, after and current tier, grade and handicap values, all as nullable
 * strings. It also holds a few flags.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyProfileTransitionModel: ApiCommonResult(), Serializable {

	@SerializedName("results")
	var results: Results? = null

	class Results {

		@SerializedName("result")
		var result: Result? = null

	}

	class Result {

		@SerializedName("entity")
		var entity: Entity? = null

	}

	class Entity: Serializable {

		@SerializedName("afterTierGHandy")
		var afterTierGHandy: String? = null

		@SerializedName("afterTierName")
		var afterTierName: String? = null

		@SerializedName("beforeGHandy")
		var beforeGHandy: String? = null

		var fiveUnder: Boolean = false

		@SerializedName("gHandy")
		var gHandy: String? = null

		@SerializedName("gradeCode")
		var gradeCode: String? = null

		@SerializedName("gradeName")
		var gradeName: String? = null

		@SerializedName("tierCode")
		var tierCode: String? = null

		@SerializedName("tierGHandy")
		var tierGHandy: String? = null

		@SerializedName("tierName")
		var tierName: String? = null

		@SerializedName("tierPercent")
		var tierPercent: String? = null

		/**
		 * When a key is missing from the JSON, these Y/N flags keep their "N" value. Entity has a
		 * no-argument constructor, so Gson builds it through that constructor and these
		 * initializers run.
		 */
		var serialYn: String = "N"

		var restYn: String = "N"

		var gdYn: String = "N"
	}
}
