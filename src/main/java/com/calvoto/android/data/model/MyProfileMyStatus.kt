/*
 * Holds the parsed reply for the user's own status. Gson fills it in levels: results, then result,
 * then the entity key as a UserStatus. Each level is nullable, so a missing key leaves null for
 * everything below it. UserStatus carries Y/N style flags as strings plus a numeric membership
 * status.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyProfileMyStatus : ApiCommonResult(), Serializable {
    @SerializedName("results")
    var results: Results? = null

    class Results : Serializable {
        @SerializedName("result")
        var result: Result? = null
    }

    class Result : Serializable {
        @SerializedName("entity")
        var userStatus: UserStatus? = null
    }

    class UserStatus(
        @SerializedName("gdYn")
        var gdYn: String? = null,
        @SerializedName("gHandy")
        var gHandy: String? = null,
        @SerializedName("restYn")
        var restYn: String? = null,
        @SerializedName("serialYn")
        var serialYn: String? = null,
        @SerializedName("membershipYn")
        var membershipYn: String = "N",
        @SerializedName("membershipStatus")
        var membershipStatus: Int = 0
    ) : Serializable {
        var fiveUnder: Boolean = false

        /**
         * Derived only from membershipStatus, not from membershipYn: status 1 gives true, while 0
         * or any other value gives false.
         */
        val isMembershipUser: Boolean
            get() = membershipStatus == 1
    }
}
