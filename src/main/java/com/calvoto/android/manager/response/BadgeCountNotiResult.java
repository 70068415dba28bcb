/*
 * Models the notification badge-count response; results.result carries an integer count, 0 unless
 * set, and a code.
 */
package com.calvoto.android.manager.response;

import java.io.Serializable;

public class BadgeCountNotiResult implements Serializable {

    public NotiResults results;

    public class NotiResults{
        public NotiCount result;
    }

    public class NotiCount {
        public int count = 0;
        public String code;
    }

}
