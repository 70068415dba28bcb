package com.calvoto.android.feed.model;

import java.util.ArrayList;

/**
 * Feed list that shows only its first entry when printed; an empty one prints as [].
 */
public class FeedList extends ArrayList<Feed>
{
    @Override
    public String toString() {
        return isEmpty() ? super.toString() : get(0).toString();
    }
}
