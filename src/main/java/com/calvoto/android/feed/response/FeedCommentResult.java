/*
 * Reads a comment list response: results.result.entitys becomes commentList, a list of FeedComment
 * items. Callers must step through both holder levels, either of which is null if its key is
 * absent.
 */
package com.calvoto.android.feed.response;

import com.calvoto.android.feed.model.FeedComment;
import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedCommentResult extends ApiCommonResult implements Serializable
{

    public class CommentListPayload {
        @SerializedName("entitys")
        public List<FeedComment> commentList;
    }

    public class CommentListResultHolder
    {
        @SerializedName("result")
        public CommentListPayload result;
    }

    @SerializedName("results")
    public CommentListResultHolder results;
}
