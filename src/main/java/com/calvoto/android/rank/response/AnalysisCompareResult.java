/*
 * Gson fills this from the JSON answer, one nested class per level. A level absent from the answer
 * stays null, so read results, then result, then compare with null checks.
 */
package com.calvoto.android.rank.response;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.rank.model.AnalysisCompare;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response whose comparison with another player sits at results.result.compare.
 */
public class AnalysisCompareResult extends ApiCommonResult implements Serializable {
    @SerializedName("results")
    public Results results;

    public static class Results implements Serializable {
        @SerializedName("result")
        public Result result;
    }

    public static class Result implements Serializable {
        /**
         * A single AnalysisCompare carrying the win, tie and lose totals.
         */
        @SerializedName("compare")
        public AnalysisCompare compare;
    }
}
