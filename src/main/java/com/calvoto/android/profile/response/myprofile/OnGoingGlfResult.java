package com.calvoto.android.profile.response.myprofile;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.profile.model.TournamentRecord;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Tournaments still in progress, read from "entitys"; null when the server sends none.
 */
public class OnGoingGlfResult extends ApiCommonResult implements Serializable {
    @SerializedName("entitys")
    public List<TournamentRecord> onGoingGlfList;
}
