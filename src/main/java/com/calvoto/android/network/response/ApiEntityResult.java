/*
 * Generic response envelope with the same four status fields as the common result, plus one
 * payload of type T read from the JSON key entity.
 */
package com.calvoto.android.network.response;

import com.google.gson.annotations.SerializedName;

public class ApiEntityResult<T> {
    @SerializedName("code")
    public String code;

    @SerializedName("codeMessage")
    public String codeMessage;

    @SerializedName("status")
    public String status;

    @SerializedName("statusMessage")
    public String statusMessage;

    @SerializedName("entity")
    public T body;
}
