package com.calvoto.android.profile.response.myprofile;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.profile.model.MissionModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Mission list from "entitys"; callers must handle null when the key is absent.
 */
public class MissionResult extends ApiCommonResult implements Serializable {

    @SerializedName("entitys")
    public List<MissionModel> missionList;
}
