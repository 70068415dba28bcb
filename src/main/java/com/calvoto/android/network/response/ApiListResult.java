/*
 * Generic response envelope with the common code and status fields and a list of T parsed from the
 * JSON key entitys.
 */
package com.calvoto.android.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiListResult<T> {
    @SerializedName("code")
    public String code;

    @SerializedName("codeMessage")
    public String codeMessage;

    @SerializedName("status")
    public String status;

    @SerializedName("statusMessage")
    public String statusMessage;

    @SerializedName("entitys")
    public List<T> list;
}
