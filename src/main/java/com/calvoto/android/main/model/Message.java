/*
 * Carries one message record; masterYn, giftboxYn and clubYn start as "N" and targetNo as -99
 * rather than 0, so these values remain when a parser leaves the fields untouched.
 */
package com.calvoto.android.main.model;

import java.io.Serializable;

public class Message implements Serializable {
    public String type;
    public String masterYn = "N";
    public int userNo;
    public int messageNo;
    public String targetId;
    public int targetNo = -99;
    public int relationship;
    public String registDate;
    public String readYn;
    public String contents;
    public String giftboxYn = "N";
    public String clubYn = "N";
    public String targetBookName;
    public String targetNickName;
    public int targetType = 0;
    public int reportReason;
}
