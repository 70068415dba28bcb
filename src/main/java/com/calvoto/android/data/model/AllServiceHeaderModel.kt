/*
 * Models a JSON response that carries coupon, profile, mileage and gift results side by side under
 * one results object. Every field is nullable, so any section the payload omits stays null.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.calvoto.android.profile.response.myprofile.CouponResult
import com.calvoto.android.profile.response.myprofile.GiftResult
import com.calvoto.android.profile.response.myprofile.MilleageResult
import com.calvoto.android.profile.response.myprofile.ProfileResult
import com.google.gson.annotations.SerializedName

class AllServiceHeaderModel : ApiCommonResult(),java.io.Serializable {

    @SerializedName("results")
    var results: Results? = null

    /**
     * As an inner class, each Results instance is tied to an outer model instance.
     */
    inner class Results : java.io.Serializable {
        @SerializedName("coupon")
        var couponResult: CouponResult? = null

        @SerializedName("profile")
        var profileResult: ProfileResult? = null

        @SerializedName("milleage")
        var milleageResult: MilleageResult? = null

        @SerializedName("gift")
        var giftResult: GiftResult? = null
    }


}
