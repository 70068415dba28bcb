/*
 * Serializable code, message and status, package-private with no accessors, so outside this
 * package they are reachable only through reflection such as Gson's.
 */
package com.calvoto.android.profile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SystemNotiStatusModel implements Serializable{

    @SerializedName("code")
    String code;

    @SerializedName("codeMessage")
    String codeMessage;

    @SerializedName("status")
    String status;
}
