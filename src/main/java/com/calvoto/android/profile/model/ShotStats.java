/*
 * Averages and rates of shots, each a float preset to -99 that stays in place for any key the JSON
 * omits.
 */
package com.calvoto.android.profile.model;

import com.google.gson.annotations.SerializedName;

public class ShotStats {
    /**
     * Each key equals its field name, so renaming a field keeps the JSON mapping intact.
     */
    @SerializedName("averageDriverDistance")
    public float averageDriverDistance = -99;

    @SerializedName("fairwayRate")
    public float fairwayRate= -99;

    @SerializedName("greenRate")
    public float greenRate= -99;

    @SerializedName("averageHitCount")
    public float averageHitCount= -99;

    @SerializedName("averageHitRate")
    public float averageHitRate= -99;

    @SerializedName("averagePutCount")
    public float averagePutCount= -99;
}
