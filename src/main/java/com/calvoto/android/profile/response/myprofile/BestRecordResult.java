package com.calvoto.android.profile.response.myprofile;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.profile.model.RoundStats;
import com.calvoto.android.profile.model.ScoreCountStats;
import com.google.gson.annotations.SerializedName;

/**
 * Carries the best round and the score-count history as two independent objects, either of which
 * may be null.
 */
public class BestRecordResult extends ApiCommonResult  {
    @SerializedName("bestRecord")
    public RoundStats bestRecord;

    @SerializedName("scoreHistory")
    public ScoreCountStats scoreHistory;
}
