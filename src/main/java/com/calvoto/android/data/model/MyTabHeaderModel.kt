/*
 * Gson model for the my-tab header. Its results object groups four separately typed parts under
 * the coupon, gift, milleage and profile keys. Each part is nullable and stays null when its key
 * is missing.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.calvoto.android.profile.response.myprofile.CouponResult
import com.calvoto.android.profile.response.myprofile.GiftResult
import com.calvoto.android.profile.response.myprofile.MilleageResult
import com.calvoto.android.profile.response.myprofile.ProfileResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyTabHeaderModel: ApiCommonResult(), Serializable {

	@SerializedName("results")
	var results: Results? = null

	/**
	 * Results is declared inner, so every instance is tied to an enclosing MyTabHeaderModel.
	 */
	inner class Results: Serializable {

		@SerializedName("coupon")
		var couponResult: CouponResult? = null

		@SerializedName("gift")
		var giftResult: GiftResult? = null

		@SerializedName("milleage")
		var milleageResult: MilleageResult? = null

		@SerializedName("profile")
		var profileResult: ProfileResult? = null
	}
}
