/*
 * Plain holder for a cover's id and names, with count starting at 1 rather than 0.
 */
package com.calvoto.android.feed.model;

public class FeedCoverInfo {
    public long coverId;
    public int count = 1;
    public String name;
    public String id;
}
