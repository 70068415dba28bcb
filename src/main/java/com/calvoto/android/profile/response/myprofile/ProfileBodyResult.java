package com.calvoto.android.profile.response.myprofile;

import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//"BODY": {
//        "results": {
//            "fiveGameScore": {...},
//            "fiveGameAverage": {...},
//            "bestRecord": {...},
//            "myAbility": {...},
//            "bestGlf": {...},
//            "onGoingGlf": {...},
//            "reservation": {...},
//            "rankAll": {...},
//            "mission": {...}
//        }
//    }
public class ProfileBodyResult extends ApiCommonResult implements Serializable {
    /**
     * Every section nested under "results" is optional: each field stays null when its key is
     * missing from the body.
     */
    @SerializedName("results")
    public ProfileBodyResults results;

    /**
     * Each field is a full ApiCommonResult subclass, so every section carries its own common
     * result data alongside its payload.
     */
    public class ProfileBodyResults {
        @SerializedName("fiveGameScore")
        public FiveGameScoreResult fiveGameScoreResult;

        @SerializedName("fiveGameAverage")
        public FiveGameAverageResult fiveGameAverageResult;

        @SerializedName("bestRecord")
        public BestRecordResult bestRecordResult;

        @SerializedName("myAbility")
        public MyAbilityResult myAbilityResult;

        @SerializedName("bestGlf")
        public BestGlfResult bestGlfResult;

        @SerializedName("onGoingGlf")
        public OnGoingGlfResult onGoingGlfResult;

        @SerializedName("reservation")
        public ReservationResult reservationResult;

        @SerializedName("rankAll")
        public RankAllResult rankAllResult;

        @SerializedName("mission")
        public MissionResult missionResult;

    }
}
