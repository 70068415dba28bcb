package com.calvoto.android.profile.response.myprofile;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.profile.model.CourseTournament;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson response whose "entitys" array becomes the best-tournament list; the field stays null when
 * the key is absent.
 */
public class BestGlfResult extends ApiCommonResult implements Serializable {
    @SerializedName("entitys")
    public List<CourseTournament> bestGlfList;
}
