package com.calvoto.android.profile.response.myprofile;

import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeeResult extends ApiCommonResult  implements Serializable {

    @SerializedName("entity")
    public Entity entity;



    /**
     * Serializable, unlike the other inner classes, so it can travel with the outer result; the
     * ticket count defaults to 0.
     */
    public class Entity implements Serializable{

        @SerializedName("myTicketCount")
        public int count = 0;
    }
}
