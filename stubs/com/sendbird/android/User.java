// Stand-in for the Sendbird chat SDK (v3): a chat user.
package com.sendbird.android;

public class User {
    final String userId;
    String nickname;
    String profileUrl;

    User(String userId, String nickname, String profileUrl) {
        this.userId = userId;
        this.nickname = nickname == null ? "" : nickname;
        this.profileUrl = profileUrl == null ? "" : profileUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileUrl() {
        return profileUrl;
    }
}
