/*
 * Response wrapper carrying one RoundStats under results.result.bestRecord, read from the JSON key
 * entity, with the outer two levels matched by field name.
 */
package com.calvoto.android.profile.response;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.profile.model.RoundStats;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameRecordYearResult extends ApiCommonResult implements Serializable {

    public GameRecordResults results;

    public class GameRecordResults {
        public GameRecordEntity result;
    }

    public class GameRecordEntity {
        /**
         * RoundStats keeps its -99 defaults for any stat the entity omits.
         */
        @SerializedName("entity")
        public RoundStats bestRecord;
    }
}
