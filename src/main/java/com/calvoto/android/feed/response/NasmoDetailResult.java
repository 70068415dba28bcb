/*
 * Response for one Nasmo's details: results.result.entity is read into nasmo. It carries no
 * ApiCommonResult fields and is not Serializable.
 */
package com.calvoto.android.feed.response;

import com.calvoto.android.feed.model.Nasmo;
import com.google.gson.annotations.SerializedName;

/**
 *  나스모 상세 응답
 */

public class NasmoDetailResult
{
    @SerializedName("results")
    public NasmoDetailResultHolder results;

    public class NasmoDetailResultHolder
    {
        @SerializedName("result")
        public NasmoDetailPayload result;
    }

    public class NasmoDetailPayload
    {
        @SerializedName("entity")
        public Nasmo nasmo;
    }
}
