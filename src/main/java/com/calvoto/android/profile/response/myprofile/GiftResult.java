package com.calvoto.android.profile.response.myprofile;

import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftResult extends ApiCommonResult implements Serializable {

    @SerializedName("results")
    public GiftResultBody results;



    public class GiftResultBody {

        @SerializedName("result")
        public GiftEntity result;
    }

    /**
     * The entity starts as an empty GiftCount, but a JSON null for "entity" replaces it with null.
     */
    public class GiftEntity {

        @SerializedName("entity")
        public GiftCount entity = new GiftCount();
    }

    /**
     * Defaults to 0 so an absent "count" key means no gifts.
     */
    public class GiftCount {

        @SerializedName("count")
        public int count = 0;
    }
}
