package com.calvoto.android.profile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The -1 defaults mark values the response did not supply.
 */
public class Reservation implements Serializable {

    //예약 번호
    public int reserveNo = -1;

    //매장 번호
    public int shopNo = -1;

    //예약 상태
    public int reserveStatus = -1;

    //예약 일시
    @SerializedName("reserveDatetime")
    public String reserveDate;

    //매장 정보
    @SerializedName("shopInfo")
    public ShopInfo shopInfo;
}
