package com.calvoto.android.rank.model;

import java.io.Serializable;

/**
 * One player's round analysis: averages, rates and the score-type shares of the rounds counted.
 */
public class Analysis implements Serializable {
    public float averageHitCount;
    public float averageDriverDistance;
    public float averageDriverDistanceRate;
    public float maxDriverDistance;
    public float fairwayRate;
    public float greenRate;
    public float averagePutCount;
    public float averagePutCountRate;
    public float totalPutCount;
    public float parSaveRate;
    public float sandSaveRate;
    public float birdiePercent;
    public float parPercent;
    public float bogeyPercent;
    public float doubleBogeyPercent;
    public float tripleBogeyPercent;
}
