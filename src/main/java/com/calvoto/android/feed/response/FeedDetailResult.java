/*
 * Response for one feed post: results.result carries code, codeMessage and the Feed read from
 * entity. Here results and result have no annotations, so they map from keys of the same names.
 */
package com.calvoto.android.feed.response;

import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedDetailResult extends ApiCommonResult implements Serializable
{
    public class FeedDetailResult_Item
    {
        public String code;
        public String codeMessage;
        @SerializedName("entity")
        public Feed feed;
    }
    public class FeedDetailResults
    {
        public FeedDetailResult_Item result;
    }

    public FeedDetailResults results;
}
