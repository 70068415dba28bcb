/*
 * Maps the profile header response, results.result.entity, into a ProfileHeader, together with a
 * code string carried in the same result object.
 */
package com.calvoto.android.ui.profile.my.response

import com.calvoto.android.network.response.ApiCommonResult
import com.calvoto.android.ui.profile.my.model.ProfileHeader
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProfileMyHeaderResult : ApiCommonResult(), Serializable {

    @SerializedName("results")
    var results: ResultContainer = ResultContainer()

    class ResultContainer {
        @SerializedName("result")
        var result: HeaderPayload = HeaderPayload()
    }

    class HeaderPayload {
        /**
         * Has no annotation and no default, so code must come in the response before it is read,
         * or the read throws.
         */
        lateinit var code: String
        @SerializedName("entity")
        var proileHeaderData: ProfileHeader = ProfileHeader()
    }

}
