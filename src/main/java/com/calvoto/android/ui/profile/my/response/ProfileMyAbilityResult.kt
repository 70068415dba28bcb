/*
 * Unwraps the ability JSON, nested as results.result.entity, into a ProfileAbility, on top of the
 * common fields inherited from ApiCommonResult.
 */
package com.calvoto.android.ui.profile.my.response

import com.calvoto.android.network.response.ApiCommonResult
import com.calvoto.android.ui.profile.my.model.ProfileAbility
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProfileMyAbilityResult : ApiCommonResult(), Serializable {

    @SerializedName("results")
    var results: ResultContainer = ResultContainer()

    /**
     * Declared nested rather than inner, so Gson can build it without an outer instance.
     */
    class ResultContainer {
        @SerializedName("result")
        var result: AbilityPayload = AbilityPayload()
    }

    class AbilityPayload {
        /**
         * The key entity maps to a property named ability.
         */
        @SerializedName("entity")
        var ability: ProfileAbility = ProfileAbility()
    }

}
