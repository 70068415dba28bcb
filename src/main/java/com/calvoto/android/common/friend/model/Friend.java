package com.calvoto.android.common.friend.model;

import com.calvoto.android.CalvotoApplication;
import com.calvoto.android.data.UsersManager;
import com.calvoto.android.data.model.Career;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.AuthUser;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import l8.d_2;
import l8.e_2;

/**
 * Friend record shared by the friend lists; the *_NULL constants mark values the server did not
 * supply, so check against them instead of zero.
 */
public class Friend implements Serializable {

    /**
     * -999 is the "no handicap" marker because zero or negative handicaps are real values.
     */
    public static final float GHANDY_NULL = -999.0f;
    public static final float LONGEST_NULL = -1.0f;
    public static final float NEAREST_NULL = -1.0f;
    public static final float AVG_DISTANCE_NULL = -1.0f;
    public static final float AVG_GIR_NULL = -1.0f;


    /**
     * 999 stands for no score, so sorting by score puts unscored friends last.
     */
    public static final int SCORE_NULL = 999;
    /**
     * Not final, so reassigning it changes the default for every Friend created afterwards.
     */
    public static int GAME_COUNT_NULL = -1;

    public static Friend obtain(int uno, String uid, String nickname) {
        Friend friend = new Friend();
        friend.userNo = uno;
        friend.userId = uid;
        friend.userNickName = nickname;
        return friend;
    }
    /**
     * Prefers the cached own user; falls back to the login info, which must be present or this
     * throws.
     */
    public static Friend obtainMe() {

        Friend myFriend = UsersManager.INSTANCE.getMyUserInstance();
        if (myFriend != null) {
            return myFriend;
        }

        AuthUser loginUser = Auth.getLoginUserInfo(CalvotoApplication.get());

        Friend friend = new Friend();
        friend.userNo = loginUser.userNo;
        friend.userId = loginUser.userId;
        friend.userNickName = loginUser.nickName;
        return friend;
    }

    @d_2
    public boolean isMe = false;

    @d_2
    public int userNo;

    @e_2
    public String bookName;

    @e_2
    public String userName;

    @SerializedName("friendNameAgreement")
    @e_2
    public int agreementName;

    @SerializedName("friendCareerAgreement")
    @e_2
    public int agreementCareer;

    @e_2
    public int recommendReason;
    public static final int RECOMMEND_REASON_ADDRESSBOOK = 1;
    public static final int RECOMMEND_REASON_WITH_ROUND = 2;
    public static final int RECOMMEND_REASON_CLASS_MATE = 3;

    @e_2
    public String modifyDate;

    @e_2
    public String registDate;

    @e_2
    public int relationship;

    @d_2
    public String userId;

    @d_2
    public String userNickName;

    @e_2
    public String gdYn;

    @e_2
    public String flagName;

    /**
     * MAX_VALUE keeps friends without a flag order after those that have one when sorted
     * ascending.
     */
    @e_2
    public int flagOrder = Integer.MAX_VALUE;

    @e_2
    public List<Career> careerList;

    @e_2
    public String schoolFriendYn;

    @e_2
    public String bgImageUrl;

    @e_2
    public String introduction;

    @e_2
    public String gradeName;

    @e_2
    public String scoreUpdateDate;

    @d_2
    public int score = SCORE_NULL;

    @e_2
    public String scoreCCName;

    @e_2
    public int scoreRank;

    @d_2
    public float gHandy = GHANDY_NULL;

    @e_2
    public int gHandyRank;

    @d_2
    public float longest = LONGEST_NULL;

    @e_2
    public int longestRank;

    @d_2
    public float nearest = NEAREST_NULL;

    @e_2
    public int nearestRank;

    @d_2
    @SerializedName("averageDriverDistance")
    public float avgDistance = AVG_DISTANCE_NULL;

    @d_2
    @SerializedName("greenRate")
    public float avgGir = AVG_GIR_NULL;

    @e_2
    public int gameCount = GAME_COUNT_NULL;

    @e_2
    public int winCount = GAME_COUNT_NULL;

    @e_2
    public int tieCount = GAME_COUNT_NULL;

    @e_2
    public int loseCount = GAME_COUNT_NULL;

    /**
     * Defaults to "n" when the field is absent from the response.
     */
    @SerializedName("membershipYn")
    public String membershipYn = "n";

    @e_2
    public String header;

    @e_2
    public int headerType = 0;

    @e_2
    public int targetUserNo;

    @e_2
    public int type;

    @e_2
    public int status;

    @e_2
    public boolean isCloseFriend = false;

    @e_2
    public String userBirthYear;

    /**
     * Address-book name wins over the user name; an empty book name falls through.
     */
    @e_2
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

        // Career is shown only for school friends; the first career entry is used.
        if("Y".equalsIgnoreCase(schoolFriendYn)) {
            return (careerList != null && careerList.size() > 0) ? careerList.get(0) : null;
        }

        return null;
    }

    public Career getDescCareerInfoWithoutCheckSchoolFriendYn() {
        return (careerList != null && careerList.size() > 0) ? careerList.get(0) : null;
    }

    /**
     * Any non-zero type counts as special.
     */
    public boolean isSpecialFriend(){
        return type != 0;
    }
}
