/*
 * Serializable response wrapper for a page of games: results.result holds the game list from the
 * key entitys, a total from count, and its own code and message.
 */
package com.calvoto.android.profile.response;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.profile.model.Game;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GameListResult extends ApiCommonResult implements Serializable {

    @SerializedName("results")
    public GameListResults results;

    public class GameListResults implements Serializable {
        @SerializedName("result")
        public GameListEntity result;
    }

    /**
     * totalCount stays 0 when the count key is absent, while gameList stays null.
     */
    public class GameListEntity implements Serializable {

        /**
         * Status fields at the entity level, matched by their own names.
         */
        public String code;
        public String codeMessage;

        /**
         * 게임 리스트
         */
        @SerializedName("entitys")
        public List<Game> gameList;

        /**
         * 총 개수
         */
        @SerializedName("count")
        public int totalCount = 0;
    }
}
