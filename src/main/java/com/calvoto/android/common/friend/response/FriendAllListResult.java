/*
 * Describes the JSON body of the full friend list call for Gson: the common result fields, plus a
 * results object holding the monthBest, gfRound and friend sections. Each section wraps its own
 * entitys array of Friend. Any section or list missing from the JSON stays null, so callers check
 * each level before reading.
 */
package com.calvoto.android.common.friend.response;

import com.calvoto.android.common.friend.model.Friend;
import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendAllListResult extends ApiCommonResult implements Serializable {
    public Results results;
    public class Results implements Serializable{
        @SerializedName("monthBestResult")
        public MonthBestResult monthBestResult;
        @SerializedName("gfRoundResult")
        public GfRoundResult gfRoundResult;
        @SerializedName("friendResult")
        public FriendResult friendResult;
    }
    public class MonthBestResult implements Serializable{
        @SerializedName("entitys")
        public ArrayList<Friend> monthBestList;
    }
    public class GfRoundResult implements Serializable{
        @SerializedName("entitys")
        public ArrayList<Friend> gfRoundList;
    }
    /**
     * Only this section class is static, so it needs no enclosing FriendAllListResult instance to
     * exist.
     */
    public static class FriendResult implements Serializable {
        @SerializedName("entitys")
        public ArrayList<Friend> friendList;
    }
}
