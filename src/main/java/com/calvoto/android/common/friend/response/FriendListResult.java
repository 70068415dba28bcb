/*
 * Describes the JSON body of a single friend list call for Gson; the friends sit two levels down
 * at results.result.entitys, and any missing level leaves the matching field null.
 */
package com.calvoto.android.common.friend.response;

import com.calvoto.android.common.friend.model.Friend;
import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendListResult extends ApiCommonResult implements Serializable {

    @SerializedName("results")
    public ResultsContainer results;

    public class ResultsContainer {
        @SerializedName("result")
        public Result result;
    }

    public class Result implements Serializable {
        @SerializedName("entitys")
        public ArrayList<Friend> friendList;
    }
}
