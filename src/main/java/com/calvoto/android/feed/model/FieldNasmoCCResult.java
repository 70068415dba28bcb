/*
 * Response shape for a list of names: results holds result, which holds the entitys array read
 * into feedTagList as FeedFieldNasmoCCData items. These sit beside the fields inherited from
 * ApiCommonResult.
 */
package com.calvoto.android.feed.model;

import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FieldNasmoCCResult extends ApiCommonResult implements Serializable
{
    public NasmoCCResultHolder results;

    public class NasmoCCResultHolder {
        public NasmoCCFeedTags result;
    }

    public class NasmoCCFeedTags {
        /**
         * Only the JSON key entitys fills this list.
         */
        @SerializedName("entitys")
        public List<FeedFieldNasmoCCData> feedTagList;
    }

}
