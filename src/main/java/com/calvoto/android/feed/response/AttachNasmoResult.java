/*
 * Reads a Nasmo list response in three levels: results, then result, then the entitys array as
 * nasmoList, beside the fields inherited from ApiCommonResult. Any level stays null when its key
 * is missing from the JSON.
 */
package com.calvoto.android.feed.response;

import com.calvoto.android.feed.model.Nasmo;
import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AttachNasmoResult extends ApiCommonResult implements Serializable
{
    @SerializedName("results")
    public NasmoListResultHolder results;

    public class NasmoListResultHolder {
        @SerializedName("result")
        public NasmoListPayload result;
    }

    public class NasmoListPayload {
        @SerializedName("entitys")
        public List<Nasmo> nasmoList;
    }
}
