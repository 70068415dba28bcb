/*
 * Serializable record of one member who liked a feed post, with the like flag, a relationship
 * value, and the member's names and numbers.
 */
package com.calvoto.android.feed.model;

import java.io.Serializable;

public class FeedLikeMember implements Serializable{

    public String likeYn;
    public int no;
    public String registDate;
    public int relationship;
    public String userBookName;
    public String userNickName;
    public String userId;
    public int userNo;

    @Override
    public String toString() {
        // Prints only six fields; userId and userNo are left out of the text.
        return "likeYn : " + likeYn
                + "\nno : " + no
                + "\nregistDate : " + registDate
                + "\nrelationship : " + relationship
                + "\nuserBookName : " + userBookName
                + "\nuserNickName : " + userNickName;
    }
}
