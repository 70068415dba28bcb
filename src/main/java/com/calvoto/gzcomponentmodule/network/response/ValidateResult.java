/*
 * Gson-mapped body of the version check reply: the newest and the minimum required version
 * strings, plus a maintenance flag that stays false when the field is absent.
 */
package com.calvoto.gzcomponentmodule.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidateResult implements Serializable {

    @SerializedName("recent")
    public String recentVersion;

    @SerializedName("forceupdate")
    public String forceUpdateVersion;

    @SerializedName("maintenance")
    public boolean maintenance = false;
}
