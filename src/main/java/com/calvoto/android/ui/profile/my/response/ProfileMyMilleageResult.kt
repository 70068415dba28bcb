/*
 * Extracts one integer from results.result.data in the mileage response, where the inner key is
 * data rather than entity as in the sibling responses.
 */
package com.calvoto.android.ui.profile.my.response

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProfileMyMilleageResult : ApiCommonResult(), Serializable {

    @SerializedName("results")
    var results: ResultContainer = ResultContainer()

    class ResultContainer {
        @SerializedName("result")
        var result: MileageResult = MileageResult()
    }

    class MileageResult {
        @SerializedName("data")
        var entity: MileageInfo = MileageInfo()
    }

    class MileageInfo {
        /**
         * This is the only uppercase key in these responses, and possibleMilleage defaults to 0
         * when it is missing.
         */
        @SerializedName("USEPOSSBMILEAGE")
        var possibleMilleage: Int = 0
    }

}
