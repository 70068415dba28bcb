package com.calvoto.android.rank.model;

import java.io.Serializable;

/**
 * A head-to-head comparison with another player: the totals over the rounds played together, or,
 * in a history list, one such round.
 */
public class AnalysisCompare implements Serializable {
    public int targetUserNo;
    public int winCount;
    public int tieCount;
    public int loseCount;
    public int roundNo;
    public String ccName;
    public String roundDate;
    public int hitCount;
    public int targetHitCount;
}
