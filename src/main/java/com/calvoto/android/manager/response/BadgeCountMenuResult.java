/*
 * Flat badge-count response: an integer count, 0 unless set, and a code.
 */
package com.calvoto.android.manager.response;

import java.io.Serializable;

public class BadgeCountMenuResult implements Serializable {
    public int count = 0;
    public String code;

}
