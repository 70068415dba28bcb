/*
 * Gson response holding a code and an image URL read from the "url" key.
 */
package com.calvoto.android.club.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClubTournamentImageResult implements Serializable {

    public String code;

    @SerializedName("url")
    public String imageUrl;
}
