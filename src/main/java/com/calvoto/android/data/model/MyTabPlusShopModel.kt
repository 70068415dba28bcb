/*
 * Plus-shop wrapper whose only own member is the nested Data type. Data mirrors a results, result,
 * entity nesting, with a code string beside an Entity that declares no fields.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyTabPlusShopModel: ApiCommonResult(), Serializable {

	class Data {

		@SerializedName("results")
		var results: Results? = null

		class Results {

			@SerializedName("result")
			var result: Result? = null

		}

		class Result {

			@SerializedName("code")
			var code: String? = null

			@SerializedName("entity")
			var entity: Entity? = null

		}

		class Entity: Serializable {

		}
	}
}
