/*
 * Serializable holder of one season's coin and exchangeable-product values, each preset to a fixed
 * default until assigned.
 */
package com.calvoto.android.profile.model;

import java.io.Serializable;

public class Battlezon implements Serializable {

    public int seasonNo = 1;
    public int myCoin = 0;
    public int coinGroup = 2000;
    public int exchangeableProductNo = 6084;
    public String exchangeableProductName = "";
    public String exchangeableProductImage = "";
}
