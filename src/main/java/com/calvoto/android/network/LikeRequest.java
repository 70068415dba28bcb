/*
 * Immutable pair of a like flag string and a user number, fixed by the constructor.
 */
package com.calvoto.android.network;

public class LikeRequest {

    final String likeYn;

    final Integer userNo;

    public LikeRequest(String likeYn, Integer userNo) {
        this.likeYn = likeYn;
        this.userNo = userNo;
    }
}
