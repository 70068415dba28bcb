package com.calvoto.android.profile.response.myprofile;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.profile.model.ShotStats;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Wraps the five-game shot average from the single "entity" object; null if the server omits it.
 */
public class FiveGameAverageResult extends ApiCommonResult implements Serializable  {
    @SerializedName("entity")
    public ShotStats fiveGameAverage;
}
