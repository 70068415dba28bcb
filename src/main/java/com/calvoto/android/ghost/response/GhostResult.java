/*
 * Gson target for a single-ghost reply, with the ghost nested under results, then result, then the
 * JSON key entity, beside the common result fields.
 */
package com.calvoto.android.ghost.response;

import com.calvoto.android.ghost.model.Ghost;
import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

public class GhostResult extends ApiCommonResult {
    public GhostResultWrapper results;

    public class GhostResultWrapper{
        public GhostResultPayload result;
    }
    public class GhostResultPayload{
        @SerializedName("entity")
        public Ghost ghost;
    }

}
