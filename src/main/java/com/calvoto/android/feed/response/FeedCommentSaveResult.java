/*
 * Response for saving a comment: results.result carries code, codeMessage and the saved
 * FeedComment under the key entity. It also carries the inherited ApiCommonResult fields, so the
 * outcome is reported at two levels.
 */
package com.calvoto.android.feed.response;

import com.calvoto.android.feed.model.FeedComment;
import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedCommentSaveResult extends ApiCommonResult implements Serializable
{
    public class CommentSavePayload
    {
        public String code;
        public String codeMessage;
        @SerializedName("entity")
        public FeedComment comment;
    }

    public class CommentSaveResultHolder
    {
        @SerializedName("result")
        public CommentSavePayload result;
    }

    @SerializedName("results")
    public CommentSaveResultHolder results;
}
