/*
 * Serializable user profile holder covering identity, social status, grade, links and ghost-play
 * fields.
 */
package com.calvoto.android.profile.model;

import java.io.Serializable;

public class Profile implements Serializable {

    public int userNo;
    public String userId;
    public String userNickName;
    public String userNickImage;
    public String userBookName;
    public String introduction;
    public String introMessage;
    public String modifyDate;
    public int relationship;
    public int targetUserNo;
    public String friendYn;
    public String blockYn;
    public int friendCount;
    /**
     * gHandy, ghostFeedNo and ghostGameNo start at -999 so they differ from zero when no value is
     * supplied; gHandy is a float here but a Double in ProfileHeader.
     */
    public float gHandy = -999;
    public String gradeCode; //등급코드
    public String gradeName; //등급이름
    public String phoneNumber;
    public String homepageUrl;
    public String bgImageUrl;
    public int ghostFeedNo = -999;
    public int ghostGameNo = -999;

    public String ghostNasmoImageUrl;
}
