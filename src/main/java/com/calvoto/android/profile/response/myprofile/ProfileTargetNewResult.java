package com.calvoto.android.profile.response.myprofile;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.profile.model.HitStats;
import com.calvoto.android.profile.model.Profile;
import com.calvoto.android.profile.model.SiteRank;
import com.calvoto.android.rank.model.Analysis;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileTargetNewResult extends ApiCommonResult implements Serializable {

    /**
     * Another user's profile page: profile, recent games, comparison with the current user and
     * rankings all sit under "results" → "result".
     */
    @SerializedName("results")
    public TargetProfileResultBody results;

    public class TargetProfileResultBody {

        @SerializedName("result")
        public TargetProfileBody result;
    }

    /**
     * "code" is kept as a raw string; the other fields may be null when their keys are absent.
     */
    public class TargetProfileBody {

        @SerializedName("code")
        public String code;

        @SerializedName("entity")
        public Profile profile;

        @SerializedName("recentList")
        public ArrayList<HitStats> fiveGameScoreList;

        @SerializedName("compareInfo")
        public TargetCompareInfo compareInfo;

        @SerializedName("rankingList")
        public ArrayList<SiteRank> rankingList;
    }

    /**
     * Holds both analyses plus the target's nickname for labelling the comparison.
     */
    public class TargetCompareInfo {

        @SerializedName("targetRecord")
        public Analysis targetRecord;

        @SerializedName("myRecord")
        public Analysis myRecord;

        @SerializedName("targetUserNickName")
        public String targetUserNickName;
    }
}
