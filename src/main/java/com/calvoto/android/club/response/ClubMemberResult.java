/*
 * Gson shape for a nested response: the JSON path results.result.entity is read into a ClubMember,
 * reached through the two inner wrapper classes.
 */
package com.calvoto.android.club.response;

import com.calvoto.android.club.model.ClubMember;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClubMemberResult implements Serializable{

    public class EntityResult {

        @SerializedName("entity")
        public ClubMember clubMember;
    }

    public class ResultWrapper {

        public EntityResult result;
    }

    public ResultWrapper results;
}
