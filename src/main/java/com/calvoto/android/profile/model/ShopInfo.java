package com.calvoto.android.profile.model;

import java.io.Serializable;

/**
 * Serialized as part of Reservation, so it must stay Serializable.
 */
public class ShopInfo implements Serializable {

    //매장명
    public String shopName;

    //간단주소
    public String simpleAddress;

    //매장 로고 이미지
    public String logoImage;
}
