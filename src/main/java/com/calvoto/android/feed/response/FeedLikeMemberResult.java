/*
 * Reads the list of members who liked a post: results.result.entitys becomes likeMemberList of
 * FeedLikeMember items, beside the ApiCommonResult fields. Missing levels stay null.
 */
package com.calvoto.android.feed.response;

import com.calvoto.android.feed.model.FeedLikeMember;
import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedLikeMemberResult extends ApiCommonResult implements Serializable
{
    public class LikeMemberListPayload
    {
        @SerializedName("entitys")
        public List<FeedLikeMember> likeMemberList;
    }

    public class LikeMemberResultHolder
    {
        @SerializedName("result")
        public LikeMemberListPayload result;
    }

    @SerializedName("results")
    public LikeMemberResultHolder results;
}
