/*
 * Maps the JSON keys "forceupdate" and "recent" to two string fields through Gson, and is
 * Serializable.
 */
package com.calvoto.android.launch.version;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppVersionResult implements Serializable {

    @SerializedName("forceupdate")
    public String forceUpdate;
    @SerializedName("recent")
    public  String recent;

}
