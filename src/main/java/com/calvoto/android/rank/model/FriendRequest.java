package com.calvoto.android.rank.model;

import com.calvoto.android.common.friend.model.Friend;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Friend requests: the ones received from other users and the ones this user sent.
 */
public class FriendRequest implements Serializable {
    public ArrayList<Friend> receiveList;
    public ArrayList<Friend> requestList;
}
