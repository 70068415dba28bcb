/*
 * Counts of scoring results by kind; all six start at -99 until assigned.
 */
package com.calvoto.android.profile.model;

public class ScoreCountStats {
    public int eagleCount = -99;
    public int albatrossCount = -99;
    public int parCount = -99;
    public int birdieCount = -99;
    public int doubleparCount = -99;
    public int holeinoneCount = -99;
}
