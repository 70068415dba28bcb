/*
 * Models the message badge-count response, where results.result holds an integer count, 0 unless
 * set, and a code string.
 */
package com.calvoto.android.manager.response;

import java.io.Serializable;

public class BadgeCountMessageResult implements Serializable {

    public MessageResults results;

    public class MessageResults{
        public MessageCount result;
    }

    public class MessageCount {
        public int count = 0;
        public String code;
    }

}
