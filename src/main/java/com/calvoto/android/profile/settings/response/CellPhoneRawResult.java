package com.calvoto.android.profile.settings.response;

import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Raw result of a member-info change (nickname): the server's return code sits at
 * results.result.retCode.
 */
public class CellPhoneRawResult extends ApiCommonResult implements Serializable {
    @SerializedName("results")
    public Results results;

    public static class Results implements Serializable {
        @SerializedName("result")
        public Result result;
    }

    public static class Result implements Serializable {
        @SerializedName("retCode")
        public int retCode;
    }
}
