package com.calvoto.android.profile.response.myprofile;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.profile.model.Profile;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileResult extends ApiCommonResult implements Serializable {

    @SerializedName("results")
    public ProfileResultBody results;



    /**
     * Two levels of wrapping, "result" then "entity", must both be present before the profile is
     * reached.
     */
    public class ProfileResultBody {

        @SerializedName("result")
        public ProfileEntity result;
    }

    public class ProfileEntity {

        @SerializedName("entity")
        public Profile profile;
    }
}
