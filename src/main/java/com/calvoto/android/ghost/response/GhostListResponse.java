/*
 * Gson target for a ghost list reply, with the list nested under results, then result, then the
 * JSON key entitys, beside the common result fields.
 */
package com.calvoto.android.ghost.response;

import com.calvoto.android.ghost.model.Ghost;
import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GhostListResponse extends ApiCommonResult {
    public GhostListWrapper results;

    public class GhostListWrapper{
        public GhostListPayload result;
    }
    public class GhostListPayload{
        @SerializedName("entitys")
        public List<Ghost> ghostList;
    }
}
