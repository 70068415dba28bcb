/*
 * Feed list response: results.result holds feedList from entitys and a count. Unlike most of its
 * siblings it neither extends ApiCommonResult nor implements Serializable.
 */
package com.calvoto.android.feed.response;

import com.calvoto.android.feed.model.Feed;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedListResult
{
    public class FeedListPayload
    {
        @SerializedName("entitys")
        public List<Feed> feedList;
        /**
         * count stays 0 when the response omits it.
         */
        public int count = 0;
    }

    public class FeedListResultHolder
    {
        @SerializedName("result")
        public FeedListPayload result;
    }

    @SerializedName("results")
    public FeedListResultHolder results;
}
