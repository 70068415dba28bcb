/*
 * Response for one scorecard: results leads to a holder whose payload holds the ScoreCard under
 * entity, with no ApiCommonResult fields.
 */
package com.calvoto.android.feed.response;

import com.calvoto.android.feed.model.ScoreCard;
import com.google.gson.annotations.SerializedName;

/**
 *  스코어카드 상세 응답
 */

public class ScorecardDetailResult
{
    @SerializedName("results")
    public ScorecardDetailResultHolder results;

    public class ScorecardDetailResultHolder
    {
        /**
         * The JSON key here is data, not result, despite the field name.
         */
        @SerializedName("data")
        public ScorecardDetailPayload result;
    }

    public class ScorecardDetailPayload
    {
        @SerializedName("entity")
        public ScoreCard scorecard;
    }
}
