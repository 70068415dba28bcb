/*
 * Models a feed badge-count response nested as results.result, holding an integer count and a code
 * string.
 */
package com.calvoto.android.manager.response;

import java.io.Serializable;

public class BadgeCountFeedResult implements Serializable {

    public FeedResults results;

    public class FeedResults{
        public FeedCount result;
    }

    public class FeedCount {
        public int count = 0;
        public String code;
    }

}
