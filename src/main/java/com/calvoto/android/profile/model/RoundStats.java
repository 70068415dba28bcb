/*
 * Best and average round figures, each starting at -99 except roundCount, which starts at zero.
 */
package com.calvoto.android.profile.model;

public class RoundStats {
    public float bestDistance = -99;
    public int avgHitCount = -99;
    public int avgScore = -99;
    public int bestHitCount = -99;
    public int roundCount = 0;
    public float bestPuttDistance = -99;
    public int bestScore = -99;
    public int roundNo = -99;
}
