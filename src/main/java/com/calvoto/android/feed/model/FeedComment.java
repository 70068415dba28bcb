/*
 * Serializable record of one comment on a feed post, tied to the post through feedNo and to its
 * writer through userNo, userId and the name fields.
 */
package com.calvoto.android.feed.model;

import java.io.Serializable;

public class FeedComment implements Serializable {
    public String contents;
    public int feedNo;
    public int no;
    public String registDate;
    public String userBookName;
    public String userNickName;
    public String userId;
    public String sticker;
    public int userNo;

    @Override
    public String toString() {
        // Prints all nine fields, one per line, with sticker placed before userId.
        return "contents : " + contents
                + "\nfeedNo : " + feedNo
                + "\nno : " + no
                + "\nregistDate : " + registDate
                + "\nuserBookName : " + userBookName
                + "\nuserNickName : " + userNickName
                + "\nsticker : " + sticker
                + "\nuserId : " + userId
                + "\nuserNo : " + userNo;
    }
}
