/*
 * Gson fills this from the JSON answer level by level. A level absent from the answer stays null,
 * so callers check results and result before friendRequest.
 */
package com.calvoto.android.rank.response;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.rank.model.FriendRequest;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response whose friend requests sit at results.result.
 */
public class FriendRequestResult extends ApiCommonResult implements Serializable {
    @SerializedName("results")
    public Results results;

    public static class Results implements Serializable {
        @SerializedName("result")
        public Result result;
    }

    public static class Result implements Serializable {
        /**
         * Both lists, received and sent, come in this one object.
         */
        @SerializedName("friendRequest")
        public FriendRequest friendRequest;
    }
}
