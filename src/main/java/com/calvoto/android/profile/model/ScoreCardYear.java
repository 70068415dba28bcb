/*
 * Response wrapper whose results.result.years list holds years as strings, read from the JSON key
 * entitys.
 */
package com.calvoto.android.profile.model;

import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScoreCardYear extends ApiCommonResult {

    @SerializedName("results")
    public ScoreCardYearResult results;

    public class ScoreCardYearResult {
        @SerializedName("result")
        public ScoreCardYearEntity result;
    }

    public class ScoreCardYearEntity {
        /**
         * Declared as ArrayList, so Gson builds that type directly; null when the key is absent.
         */
        @SerializedName("entitys")
        public ArrayList<String> years;
    }
}
