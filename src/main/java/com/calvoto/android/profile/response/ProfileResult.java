/*
 * Serializable response wrapper whose results.result holds the entity's code, message and a
 * Profile parsed from the entity key.
 */
package com.calvoto.android.profile.response;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.profile.model.Profile;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileResult extends ApiCommonResult implements Serializable {

    @SerializedName("results")
    public ProfileResults results;

    public class ProfileResults {
        @SerializedName("result")
        public ProfileEntity result;
    }

    /**
     * A null results, result or profile means that level was missing from the JSON, so callers
     * walk three levels to reach the profile.
     */
    public class ProfileEntity {

        public String code;
        public String codeMessage;

        @SerializedName("entity")
        public Profile profile;
    }
}
