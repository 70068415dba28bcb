package com.calvoto.android.profile.response.myprofile;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.profile.model.SiteRank;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Site rankings from "entitys"; null when absent.
 */
public class RankAllResult extends ApiCommonResult implements Serializable {
    @SerializedName("entitys")
    public List<SiteRank> rankingList;
}
