/*
 * Describes a JSON response with a Battlezon at results.result.entity; each level defaults to a
 * new empty object, so an omitted key leaves no null.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.calvoto.android.profile.model.Battlezon
import com.google.gson.annotations.SerializedName

class AllServiceBattlePointModel : ApiCommonResult() {
    @SerializedName("results")var results : Results = Results()

    class Results {
        @SerializedName("result")var result : Result = Result()
    }

    class Result {
        @SerializedName("entity") var entity : Battlezon = Battlezon()
    }

}
