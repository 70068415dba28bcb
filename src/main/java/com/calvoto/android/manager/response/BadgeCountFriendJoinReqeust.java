/*
 * Models the friend-join-request badge-count response, where results.result carries an integer
 * count, 0 unless set, and a code string.
 */
package com.calvoto.android.manager.response;

import java.io.Serializable;

/**
 * 친구가입요청 Badge Count
 * */
public class BadgeCountFriendJoinReqeust implements Serializable {

    public FriendJoinResults results;

    public class FriendJoinResults {
        public FriendJoinCount result;
    }

    public class FriendJoinCount {
        public int count = 0;
        public String code;
    }

}
