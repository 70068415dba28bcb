/*
 * Gson fills this from the JSON answer, one nested class per level. A level missing from the
 * answer stays null, so callers check results and result before reading the list.
 */
package com.calvoto.android.rank.response;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.rank.model.AnalysisCompare;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response whose rounds played against another player sit at results.result.entitys.
 */
public class AnalysisCompareListResult extends ApiCommonResult implements Serializable {
    @SerializedName("results")
    public Results results;

    public static class Results implements Serializable {
        @SerializedName("result")
        public Result result;
    }

    public static class Result implements Serializable {
        /**
         * The JSON key entitys fills historyList, one AnalysisCompare per shared round.
         */
        @SerializedName("entitys")
        public ArrayList<AnalysisCompare> historyList;
    }
}
