/*
 * Serializable nickname, id and number of one member listed in a game's round.
 */
package com.calvoto.android.profile.model;

import java.io.Serializable;

public class RoundMember implements Serializable {
    public String userNickName;
    public String userId;
    public int userNo;
}
