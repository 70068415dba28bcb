package com.calvoto.android.feed.model;

import java.util.ArrayList;

/**
 * Feed list that shows only its first entry when printed.
 */
public class FeedList extends ArrayList<Feed>
{
    @Override
    public String toString() {
        // Throws IndexOutOfBoundsException on an empty list.
        return get(0).toString();
    }
}
