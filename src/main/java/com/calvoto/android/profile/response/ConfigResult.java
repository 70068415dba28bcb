/*
 * Response wrapper reaching Config through results.result.configs; only the innermost field has an
 * explicit key, entity, so the outer two are matched by their field names.
 */
package com.calvoto.android.profile.response;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.profile.model.Config;
import com.google.gson.annotations.SerializedName;

public class ConfigResult extends ApiCommonResult {

    public ConfigResults results;

    public class ConfigResults {
        public ConfigEntity result;
    }

    public class ConfigEntity {
        @SerializedName("entity")
        public Config configs;
    }
}
