/*
 * Serializable record of one played game, with its course, score, replay media, flags, round
 * members, analysis, shot videos and scorecard; Gson fills it, mapping the JSON keys nasmo and
 * scorecard onto the two lists.
 */
package com.calvoto.android.profile.model;

import com.calvoto.android.feed.model.Nasmo;
import com.calvoto.android.feed.model.Score;
import com.calvoto.android.rank.model.Analysis;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Game implements Serializable {
    public long nasmoNo;
    public int gameNo;
    public int wtrCode;
    public int roundNo;
    public String roundDate;
    public String ccName;
    public String shopName;
    public String nasmoImageUrl;
    public String nasmoMovieUrl;
    /**
     * Held as a String here, unlike the int userNo in RoundMember and Profile.
     */
    public String userNo;
    public int score;
    public int basicPar;
    public String clubType;
    public int feedNo;
    public String gameType;
    public String replayYn;
    /**
     * The -999 preset on hitCount, girScore and parOnCount remains whenever the JSON omits the
     * key, because Gson leaves fields it does not find unchanged.
     */
    public int hitCount = -999;
    public String headerDate;
    public String feedYn = "N";
    public String battlezonYn = "N";
    public String extremeYn = "N";
    public int extremePlaySec;
    public int extremePenaltyCount = 0;
    public int hdNasmo;
    public int gameMode;
    public String myghostYn = "N";
    public int software;
    public String holeinoneTreeYn;
    public int difficulty;
    public int playHoleCount = 0;
    public int girScore = -999;
    public int parOnCount = -999;
    public int type = 0;
    public String year = "";
    public String month = "";
    public String assessmentYn = "N";
    public String membershipYn = "n";

    /**
     * Null when the JSON has no matching key, since no empty list is preset.
     */
    public List<RoundMember> roundMember;

    public Analysis analysis;

    /**
     * Nasmo list
     */
    @SerializedName("nasmo")
    public List<Nasmo> nasmoList;

    /**
     * Score card
     */
    @SerializedName("scorecard")
    public List<Score> scoreList;


    /**
     * Tournament
     */
    public int tournamentMainSeq;
}
