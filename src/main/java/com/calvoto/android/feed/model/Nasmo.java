/*
 * Serializable record of one Nasmo item, with its media and replay URLs, round details and Y/N
 * flags kept as strings.
 */
package com.calvoto.android.feed.model;

import java.io.Serializable;

public class Nasmo implements Serializable {

    public int feedNo;
    public String fieldYn;
    public String imageUrl;
    public String movieUrl;
    public int lessonStatus;
    public int hdNasmo;
    public String lessonYn;
    public String place;
    public String feedYn;
    public String memo;
    public String ccName;
    public String gameType;
    /**
     * clubNo and distance start at -1 and scoreType at 0, and keep those values until set.
     */
    public int clubNo = -1;
    public int ballFlight;
    public String roundDate;
    public String bestYn;
    public String replayYn;
    public String replayUrl;
    public String goodShotYn;
    public int distance = -1;
    public int scoreType = 0;
    public String scoreTypeName;
    public long nasmoNo;
    public int userNo;
    public String shopAddress;
}
