package com.calvoto.android.profile.model;

import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HoleInOneTreeResult extends ApiCommonResult implements Serializable {

    @SerializedName("results")
    public HoleInOneResults results;

    /**
     * Non-static inner class: Gson can still build it through its fallback allocator, but Java
     * serialization of this result would fail on these members, which are not Serializable.
     */
    public class HoleInOneResults {
        @SerializedName("result")
        public HoleInOneResult result;
    }

    public class HoleInOneResult {

        @SerializedName("entity")
        public HoleInOneEntity entity;
    }

    public class HoleInOneEntity {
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

    public class HoleInOneItem {
        /**
         * The JSON key "itemNo" lands in a field named gameList; renaming the field leaves the
         * mapping intact, while changing the annotation breaks it.
         */
        @SerializedName("itemNo")
        public int gameList;

        @SerializedName("itemCnt")
        public int itemCnt;
    }
}
