package com.calvoto.android.profile.response.myprofile;

import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//"HEADER": {
//        "results": {
//            "profile": {...},
//            "coupon": {...},
//            "gift": {...},
//            "tee": {...},
//            "milleage": {...}
//        }
//    }
public class ProfileHeaderResult extends ApiCommonResult implements Serializable {

    /**
     * Header sections nested under "results"; any of them may be null if the server leaves that
     * key out.
     */
    @SerializedName("results")
    public ProfileHeaderResults results;

    /**
     * The coupon, gift, tee and mileage counts default to 0 only when their inner objects exist; a
     * missing section leaves the field null.
     */
    public class ProfileHeaderResults {

        @SerializedName("profile")
        public ProfileResult profileResult;

        @SerializedName("coupon")
        public CouponResult couponResult;

        @SerializedName("gift")
        public GiftResult giftResult;

        @SerializedName("tee")
        public TeeResult teeResult;

        @SerializedName("milleage")
        public MilleageResult milleageResult;

    }
}
