package com.calvoto.android.feed.model;

import java.io.Serializable;

/**
 * One hashtag suggestion: the tag and, when it comes from the server, how many feeds carry it
 * (as text; a suggestion from the local history has none).
 */
public class HashTagAutoCompleteData implements Serializable {
    public String tag;
    public String feedCount;

    public HashTagAutoCompleteData(String tag) {
        this.tag = tag;
    }

    public HashTagAutoCompleteData(String tag, String feedCount) {
        this.tag = tag;
        this.feedCount = feedCount;
    }
}
