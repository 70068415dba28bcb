/*
 * Serializable holder of per-user settings, mostly int flags plus a few Y/N strings and dates,
 * each preset so that an object built without data already carries a complete set of values;
 * modifyDate has no preset and stays null.
 */
package com.calvoto.android.profile.model;

import java.io.Serializable;

public class Config implements Serializable {
    public int userNo;

    public int bookSync = 1;
    /**
     * Kept beside the int bookSync as a separate string flag, and nothing here keeps the two in
     * step.
     */
    public String bookSyncYn = "N";
    public String bookSyncDate = "";

    public int likeNotice = 1;
    public int commentNotice = 1;
    public int contentPublic = 0;
    public int eventNotice = 0;
    public int missionNotice = 0;
    public int battlezonNotice = 1;
    public int friendRequestNotice = 1;
    public int giftboxArrivalNotice = 1;
    public int idNicknamePublic = 0;
    public int messageNotice = 1;
    public int clubNotice = 0;
    public int roundReportNotice = 0;
    public int nasmoAutoplay = 1;
    public int rankingPublic = 1;
    public int ghostPublic = 0;
    public int skillPublic = 0;
    public int ghostRoundNotice = 1;
    public int ghostLikeNotice = 1;
    public int broadcastingNotice = 1;
    public int reservationNotice = 1;
    /**
     * Starts at 2, unlike the neighbouring flags that start at 0 or 1, so its range is not only 0
     * and 1.
     */
    public int isGhostPlay = 2;
    public int screenPublic = 0;
    public int membershipNotice = 0;

    public int shakeType = 0;

    public String modifyDate;
}
