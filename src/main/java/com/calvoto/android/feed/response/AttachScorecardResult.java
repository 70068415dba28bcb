/*
 * Reads a scorecard list response where each entry is a Game: results leads to result, whose
 * entitys array becomes scoreCardList. The ApiCommonResult fields come along, and any missing
 * level stays null.
 */
package com.calvoto.android.feed.response;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.profile.model.Game;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AttachScorecardResult extends ApiCommonResult implements Serializable
{
    @SerializedName("results")
    public ScorecardListResultHolder results;

    public class ScorecardListResultHolder
    {
        @SerializedName("result")
        public ScorecardListPayload result;
    }

    public class ScorecardListPayload
    {
        @SerializedName("entitys")
        public List<Game> scoreCardList;
    }
}
