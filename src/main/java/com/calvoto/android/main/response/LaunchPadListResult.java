/*
 * Maps a launch pad list response nested as results, then result, holding one date object under
 * entity and the groups under entitys; unlike its siblings it extends no common result class.
 */
package com.calvoto.android.main.response;

import com.calvoto.android.main.model.LaunchPadGroup;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LaunchPadListResult implements Serializable {
    public LaunchPadListResults results;

    public class LaunchPadListResults {
        public LaunchPadListData result;
    }

    public class LaunchPadListData {
        @SerializedName("entity")
        public LaunchPadDate entity;
        @SerializedName("entitys")
        public List<LaunchPadGroup> launchPadGroupList;
    }

    public class LaunchPadDate {
        public String date;
    }
}
