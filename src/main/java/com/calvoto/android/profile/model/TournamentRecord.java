/*
 * Holder for one tournament with start and end times, remaining days, region name and rank;
 * rgnName starts as a fixed non-empty string, and joinCount starts at zero rather than -99.
 */
package com.calvoto.android.profile.model;

public class TournamentRecord {

    public int tournamentMainSeq;
    public int tournamentNo;
    public String tmName; //토너먼트 이름
    public String trTimeStart;
    public String trTimeEnd;
    public int remainDay = -99;
    public String courseNm;
    public String rgnName = "매장명입니다.";
    public int rmRank = -99;
    public int joinCount;
    public int ongoingType;
}
