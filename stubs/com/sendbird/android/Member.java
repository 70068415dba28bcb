// Stand-in for the Sendbird chat SDK (v3): a user who belongs to a group channel.
package com.sendbird.android;

public class Member extends User {
    public enum MemberState { NONE, JOINED, INVITED }

    Member(User user) {
        super(user.userId, user.nickname, user.profileUrl);
    }

    public MemberState getState() {
        return MemberState.JOINED;
    }
}
