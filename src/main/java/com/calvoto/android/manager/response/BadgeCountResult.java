/*
 * Holds three badge counts in one response: results has separate feed, notify and message objects,
 * each with an integer count, 0 unless set, and a code string.
 */
package com.calvoto.android.manager.response;

import java.io.Serializable;

public class BadgeCountResult implements Serializable {

    public Results results;

    public class Results{
        public FeedCount feedResult;
        public NotifyCount notifyResult;
        public MessageCount messageResult;
    }

    public class FeedCount {
        public int count = 0;
        public String code;
    }

    public class NotifyCount {
        public int count = 0;
        public String code;
    }

    public class MessageCount {
        public int count = 0;
        public String code;
    }


}
