/*
 * Plain holder for one tournament entry; joinCount and rmRank start at -99 until assigned.
 */
package com.calvoto.android.profile.model;

public class CourseTournament {
    public int tournamentMainSeq;
    public int tournamentNo;
    public String tmName;
    public String courseNm;
    public String trTimeEnd;
    public int joinCount = -99;
    public int rmRank = -99; //순위

}
