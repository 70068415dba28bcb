/*
 * Serializable data holder for one feed post: author and counter fields, media URLs, and nested
 * objects such as the comment list, like members, an attached Nasmo, NasmoLesson and Game. Yes/no
 * flags are "Y"/"N" strings, and many fields start at fixed values that stay in place until
 * something sets them.
 */
package com.calvoto.android.feed.model;

import com.calvoto.android.profile.model.Game;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Feed implements Serializable {

    public String likeYn;
    public String imageUrl;
    public String nasmoImageUrl;
    public String movieUrl;

    public int feedType;
    public String description;
    public String contents;
    public String data;
    public int feedNo;
    public int userNo;
    public String userId;
    public String userNickName;

    public int likeCount;
    public int commentCount;
    public int hitCount;
    public long referNo;
    public String registDate;
    public String modifyDate;

    public int auth;
    public int guestUserNo;
    public ArrayList<FeedComment> comment;
    public List<FeedLikeMember> likeMember;
    public int likeNo;
    public int publicNo;
    public String userBookName;

    public NasmoLesson nasmoLesson;
    public Nasmo nasmo;
    public Game game;

    public String targetUrl;
    /**
     * These Y/N flags start at "N", and clubNo at -1, rather than null or 0.
     */
    public String nasmoLessonYn = "N";
    public String nasmoBestYn = "N";
    public int clubNo = -1;
    public String clubFeedYn = "N";

    public int ghostPlayCount = -1;
    public int ghostRemainDay = -1;
    public String ghostLikeYn = "N";
    public String ghostCcName;
    public String ghostRoundDate;
    public String ghostYn = "N";
    /**
     * ghostHitCount alone starts at -999; the other ghost numbers start at -1 and ghostStatus at
     * 0.
     */
    public int ghostHitCount = -999;
    public int ghostLikeCount = -1;
    public int ghostNo = -1;
    public int ghostStatus = 0;
    public String masterYn = "N";
    public boolean canWriteComment = true;

    /**
     * True for "Y" in either case; any other string gives false, and a null masterYn throws
     * NullPointerException.
     */
    public boolean isMaster() {
        return masterYn.equalsIgnoreCase("Y");
    }

    @Override
    public String toString() {
        // Prints 19 of the fields, one per line; nested objects, the ghost and club fields, and
        // URLs other than imageUrl are left out.
        return "auth : " + auth
                + "\ntvCommentCount : " + commentCount
                + "\ncontents" + contents
                + "\ndata : " + data
                + "\nfeedNo : " + feedNo
                + "\nfeedType : " + feedType
                + "\nguestUserNo : " + guestUserNo
                + "\nimageUrl : " + imageUrl
                + "\ntvLikeCount" + likeCount
                + "\nlikekNo : " + likeNo
                + "\nlikeYn : " + likeYn
                + "\nmodifyDate : " + modifyDate
                + "\npublicNo : " + publicNo
                + "\nreferNo : " + referNo
                + "\nregistDate : " + registDate
                + "\nuserBookName " + userBookName
                + "\nuserId : " + userId
                + "\nuserNickName : " + userNickName
                + "\nuserNo : " + userNo;
    }
}
