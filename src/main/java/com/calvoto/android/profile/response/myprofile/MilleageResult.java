package com.calvoto.android.profile.response.myprofile;

import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MilleageResult extends ApiCommonResult  implements Serializable {

    @SerializedName("results")
    public MilleageResultBody results;



    public class MilleageResultBody {

        @SerializedName("result")
        public MilleageEntity result;
    }

    /**
     * Only the usable balance is read, from the upper-case "USEPOSSBMILEAGE" key; it stays 0 when
     * that key is absent.
     */
    public class MilleageEntity {

        @SerializedName("USEPOSSBMILEAGE")
        public int possibleMilleage = 0;
    }
}
