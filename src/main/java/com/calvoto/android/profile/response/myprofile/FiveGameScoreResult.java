package com.calvoto.android.profile.response.myprofile;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.profile.model.HitStats;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the recent per-game stats from "entitys"; the list is null, not empty, when the key is
 * missing.
 */
public class FiveGameScoreResult extends ApiCommonResult implements Serializable {
    @SerializedName("entitys")
    public List<HitStats> fiveGameScoreList;
}
