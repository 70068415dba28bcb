/*
 * Response wrapper reaching UserConfig through results.result.configs under the JSON keys results,
 * result and entity; agreement flags absent from entity keep their zero defaults.
 */
package com.calvoto.android.profile.response;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.profile.model.UserConfig;
import com.google.gson.annotations.SerializedName;

public class UserConfigResult extends ApiCommonResult {

    public UserConfigResults results;

    public class UserConfigResults {
        public UserConfigEntity result;
    }

    public class UserConfigEntity {
        @SerializedName("entity")
        public UserConfig configs;
    }
}
