/*
 * Serializable summary for a profile header, with defaults preset for counts, handicap, grade and
 * user numbers.
 */
package com.calvoto.android.profile.model;

import java.io.Serializable;

public class ProfileHeader implements Serializable {
    public String userNickName;  //닉네임
    public int friendCount = 0; //친구 수
    public int relationship = 0;
    public String friendYn;
    public String blockYn;
    public String introduction;//자기소개 한줄
    public String userBookName; //별명
    /**
     * Boxed Double, so an explicit JSON null clears the -999.0 default and leaves the field null.
     */
    public Double gHandy = -999.0; //핸디
    public String gradeCode =""; //등급코드
    public String gradeName = ""; //등급이름
    public String bgImageUrl;
    /**
     * Both user numbers start at -1 until assigned.
     */
    public int targetUserNo = -1;
    public int userNo = -1;
    public String userId;
    public String modifyDate;
}
