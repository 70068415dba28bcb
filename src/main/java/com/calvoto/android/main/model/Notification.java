/*
 * Holds one notification as public fields: number, type, text and date, a feed number, plus user,
 * image and link details.
 */
package com.calvoto.android.main.model;

import java.io.Serializable;

public class Notification implements Serializable {
    public int no;
    public int type;
    public String registDate;
    public String contents;
    public int feedNo;
    public int targetUserNo;
    public String userId;
    public int userNo;
    public String userNickName;
    public String userBookName;
    public String imageUrl;
    public String linkUrl;
}
