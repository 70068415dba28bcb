/*
 * API response wrapper for one hole-in-one record, nesting results, result, entity and item
 * objects, each matched to its JSON key by @SerializedName. Reaching the data means walking
 * results.result.entity.item, and any level is null when its key is absent.
 */
package com.calvoto.android.profile.model;

import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HoleInOneTreeResult extends ApiCommonResult implements Serializable {

    @SerializedName("results")
    public HoleInOneResults results;

    /**
     * Non-static inner class: Gson can still build it through its fallback allocator, and Java
     * serialization carries these members, which are Serializable along with their outer instance.
     */
    public class HoleInOneResults implements Serializable {
        @SerializedName("result")
        public HoleInOneResult result;
    }

    public class HoleInOneResult implements Serializable {

        @SerializedName("entity")
        public HoleInOneEntity entity;
    }

    /**
     * ccNo, gameNo, roundNo and holeCode are Strings, so JSON numbers arrive as their text, while
     * userNo and holeNo must parse as integers.
     */
    public class HoleInOneEntity implements Serializable {
        @SerializedName("ccNo")
        public String ccNo;

        @SerializedName("ccName")
        public String ccName;

        @SerializedName("holeinoneDate")
        public String holeinoneDate;

        @SerializedName("gameNo")
        public String gameNo;

        @SerializedName("roundNo")
        public String roundNo;

        @SerializedName("holeCode")
        public String holeCode;

        @SerializedName("userNo")
        public int userNo;

        @SerializedName("holeNo")
        public int holeNo;

        @SerializedName("item")
        public HoleInOneItem item;
    }

    public class HoleInOneItem implements Serializable {
        /**
         * The JSON key itemNo is stored in the field named gameList, so code reading the item
         * number must use gameList.
         */
        @SerializedName("itemNo")
        public int gameList;

        @SerializedName("itemCnt")
        public int itemCnt;
    }
}
