/*
 * Serializable per-hole score record; putCount, score and sensorNo start at -99, metaphor at 255
 * and skipYn at "N", until set.
 */
package com.calvoto.android.feed.model;

import java.io.Serializable;

public class Score implements Serializable {

    public int basicParCount = 0;
    public int hitCount = 0;
    public int holeNo = 0;
    public int putCount = -99;
    public int score = -99;
    public String skipYn = "N";
    public int extremePenaltyCount = 0;
    public int metaphor = 255;
    public int sensorNo = -99;
}
