/*
 * Response for a single scorecard detail: results.result.entity is read into a Game. The outer two
 * levels map by field name, and any level missing from the JSON stays null.
 */
package com.calvoto.android.feed.response;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.profile.model.Game;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedDetailScorecardResult extends ApiCommonResult implements Serializable
{
    public DetailScorecardResultHolder results;

    public class DetailScorecardResultHolder
    {
        public DetailScorecardPayload result;
    }

    public class DetailScorecardPayload
    {
        @SerializedName("entity")
        public Game game;
    }

}
