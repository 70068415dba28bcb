/*
 * Gson-mapped response envelope with the server's code, status and their messages; it is
 * Serializable, so it can travel in a Bundle or Intent.
 */
package com.calvoto.android.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiCommonResult implements Serializable {
    @SerializedName("code")
    public String code;

    @SerializedName("codeMessage")
    public String codeMessage;

    @SerializedName("status")
    public String status;

    @SerializedName("statusMessage")
    public String statusMessage;

    @Override
    public String toString() {
        return "Api results : \n" +
                "codeMessage : " + codeMessage + "\n" +
                "code : " + code + "\n";
    }
}
