/*
 * Serializable summary of one scorecard, holding game and round numbers, course name, date, image
 * URL, hit count, hole and Y/N flags as strings.
 */
package com.calvoto.android.feed.model;

import java.io.Serializable;

public class ScoreCard implements Serializable {

    public int gameNo;
    public String gameType;
    public String ccName;
    public int roundNo;
    public String roundDate;
    public String nasmoImageUrl;
    public String feedYn;
    public int hitCount;
    public int holeNo;
    public String battlezonYn;
}
