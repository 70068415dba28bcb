/*
 * Holds one user as the friend screens see it. Gson fills it from API responses, where some JSON
 * names differ from the field names, and it is passed around through Java serialization. Primitive
 * fields cannot be null, so stat fields start at sentinel constants that mean no value, and Gson
 * leaves absent fields at these initializers. obtain builds a bare instance from three identity
 * values, while obtainMe prefers the cached current user from UsersManager and falls back to a new
 * instance built from the login info.
 */
package com.calvoto.android.common.friend.model;

import com.calvoto.android.CalvotoApplication;
import com.calvoto.android.data.UsersManager;
import com.calvoto.android.data.model.Career;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.AuthUser;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Friend implements Serializable {

    /**
     * Sentinels for missing stats; compare against these constants rather than zero, since none of
     * the defaults below is zero.
     */
    public static final float GHANDY_NULL = -999.0f;
    public static final float LONGEST_NULL = -1.0f;
    public static final float NEAREST_NULL = -1.0f;
    public static final float AVG_DISTANCE_NULL = -1.0f;
    public static final float AVG_GIR_NULL = -1.0f;


    public static final int SCORE_NULL = 999;
    public static int GAME_COUNT_NULL = -1;

    /**
     * Only the three identity fields are set; every other field keeps its default, such as score
     * at SCORE_NULL.
     */
    public static Friend obtain(int uno, String uid, String nickname) {
        Friend friend = new Friend();
        friend.userNo = uno;
        friend.userId = uid;
        friend.userNickName = nickname;
        return friend;
    }
    public static Friend obtainMe() {

        Friend myFriend = UsersManager.INSTANCE.getMyUserInstance();
        if (myFriend != null) {
            return myFriend;
        }

        // Reached only when UsersManager has no cached user; the fallback is built fresh on each
        // call and is not stored by this code.
        AuthUser loginUser = Auth.getLoginUserInfo(CalvotoApplication.get());

        Friend friend = new Friend();
        friend.userNo = loginUser.userNo;
        friend.userId = loginUser.userId;
        friend.userNickName = loginUser.nickName;
        return friend;
    }

    @NonNull
    public boolean isMe = false;

    @NonNull
    public int userNo;

    @Nullable
    public String bookName;

    @Nullable
    public String userName;

    /**
     * The JSON keys friendNameAgreement and friendCareerAgreement map onto these two ints.
     */
    @SerializedName("friendNameAgreement")
    @Nullable
    public int agreementName;

    @SerializedName("friendCareerAgreement")
    @Nullable
    public int agreementCareer;

    @Nullable
    public int recommendReason;
    /**
     * Known values of recommendReason, which stays 0 when the server omits it.
     */
    public static final int RECOMMEND_REASON_ADDRESSBOOK = 1;
    public static final int RECOMMEND_REASON_WITH_ROUND = 2;
    public static final int RECOMMEND_REASON_CLASS_MATE = 3;

    @Nullable
    public String modifyDate;

    @Nullable
    public String registDate;

    @Nullable
    public int relationship;

    @NonNull
    public String userId;

    @NonNull
    public String userNickName;

    @Nullable
    public String gdYn;

    @Nullable
    public String flagName;

    /**
     * Defaults to the largest int, so a friend without an order compares after any real order in
     * ascending order.
     */
    @Nullable
    public int flagOrder = Integer.MAX_VALUE;

    @Nullable
    public List<Career> careerList;

    @Nullable
    public String schoolFriendYn;

    @Nullable
    public String bgImageUrl;

    @Nullable
    public String introduction;

    @Nullable
    public String gradeName;

    @Nullable
    public String scoreUpdateDate;

    @NonNull
    public int score = SCORE_NULL;

    @Nullable
    public String scoreCCName;

    @Nullable
    public int scoreRank;

    @NonNull
    public float gHandy = GHANDY_NULL;

    @Nullable
    public int gHandyRank;

    @NonNull
    public float longest = LONGEST_NULL;

    @Nullable
    public int longestRank;

    @NonNull
    public float nearest = NEAREST_NULL;

    @Nullable
    public int nearestRank;

    /**
     * The JSON key is averageDriverDistance, and greenRate below maps onto avgGir.
     */
    @NonNull
    @SerializedName("averageDriverDistance")
    public float avgDistance = AVG_DISTANCE_NULL;

    @NonNull
    @SerializedName("greenRate")
    public float avgGir = AVG_GIR_NULL;

    /**
     * All four game counts start at GAME_COUNT_NULL, -1, when the server sends no figure.
     */
    @Nullable
    public int gameCount = GAME_COUNT_NULL;

    @Nullable
    public int winCount = GAME_COUNT_NULL;

    @Nullable
    public int tieCount = GAME_COUNT_NULL;

    @Nullable
    public int loseCount = GAME_COUNT_NULL;

    /**
     * Defaults to lowercase "n" when the key is missing.
     */
    @SerializedName("membershipYn")
    public String membershipYn = "n";

    @Nullable
    public String header;

    @Nullable
    public int headerType = 0;

    @Nullable
    public int targetUserNo;

    @Nullable
    public int type;

    @Nullable
    public int status;

    @Nullable
    public boolean isCloseFriend = false;

    @Nullable
    public String userBirthYear;

    /**
     * A non-empty bookName wins; otherwise userName is returned even if it is empty, and null
     * comes back only when both are missing, e.g. an empty bookName with userName Kim gives Kim.
     */
    @Nullable
    public String getDescName(){
        if(bookName != null  && bookName.length() > 0) {
            return bookName;
        }
        if(userName != null) {
            return userName;
        }
        return null;
    }

    public Career getDescCareerInfo() {

        // A null schoolFriendYn fails this test, so only a "Y" or "y" flag exposes the first
        // career; the method below skips this check.
        if("Y".equalsIgnoreCase(schoolFriendYn)) {
            return (careerList != null && careerList.size() > 0) ? careerList.get(0) : null;
        }

        return null;
    }

    public Career getDescCareerInfoWithoutCheckSchoolFriendYn() {
        return (careerList != null && careerList.size() > 0) ? careerList.get(0) : null;
    }

    public boolean isSpecialFriend(){
        // Any non-zero type counts, not only one particular value.
        return type != 0;
    }
}
