/*
 * Response for hashtag suggestions: results.result.entitys becomes hashTagAutoCompleteList, a list
 * of HashTagAutoCompleteData. The two holder fields map by name, and ApiCommonResult supplies the
 * shared fields.
 */
package com.calvoto.android.feed.response;

import com.calvoto.android.feed.model.HashTagAutoCompleteData;
import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HashTagAutoCompleteResult extends ApiCommonResult implements Serializable {

    public class HashTagPayload
    {
        @SerializedName("entitys")
        public List<HashTagAutoCompleteData> hashTagAutoCompleteList;
    }

    public class HashTagResultHolder
    {
        public HashTagPayload result;
    }

    public HashTagResultHolder results;
}
