/*
 * Holds one gift's details as public fields on top of the common API result fields, and is
 * serializable.
 */
package com.calvoto.android.main.model;

import com.calvoto.android.network.response.ApiCommonResult;

import java.io.Serializable;

public class GiftDetail extends ApiCommonResult implements Serializable {
    public String giveawaySlotName;
    public String imageUrl;
    public String productInfo;
    public int amountType;
    public int winAmount;
    public int channelProductSeq;
    public int giveawayRequestSeq;
}
