/*
 * Serializable tag record with a number, label, image URL and feed count.
 */
package com.calvoto.android.window.model;

import java.io.Serializable;

public class FeedTag implements Serializable {
    public int tagNo;
    public String tag;
    public String imageUrl;
    public int feedCount;
}
