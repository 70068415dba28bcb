package com.calvoto.android.profile.response.myprofile;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.rank.model.Analysis;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyAbilityResult extends ApiCommonResult implements Serializable {

    @SerializedName("entity")
    public MyAbilityEntity entity;


    /**
     * Pairs the user's own analysis with a target analysis so the two can be compared; either may
     * be null.
     */
    public class MyAbilityEntity {

        @SerializedName("myRecord")
        public Analysis myRecord;

        @SerializedName("targetRecord")
        public Analysis targetRecord;
    }
}
