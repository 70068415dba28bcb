package com.calvoto.android.profile.response.myprofile;

import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponResult extends ApiCommonResult implements Serializable {

    @SerializedName("results")
    public CouponResultBody results;



    /**
     * Non-static inner class; Gson can still build it, but it holds no usable reference to the
     * outer result.
     */
    public class CouponResultBody {

        @SerializedName("result")
        public CouponCount result;
    }

    /**
     * The count defaults to 0, so a missing "count" key reads as zero coupons rather than failing.
     */
    public class CouponCount {

        @SerializedName("count")
        public int count = 0;
    }
}
