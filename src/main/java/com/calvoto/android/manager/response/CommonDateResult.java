/*
 * Models a response carrying one date string at results.result.entity.date; each level is a
 * separate object that is null when absent.
 */
package com.calvoto.android.manager.response;

import java.io.Serializable;

public class CommonDateResult implements Serializable {

    public DateResponse results;

    public class DateResponse {
        public DateEntityHolder result;
    }

    public class DateEntityHolder {
        public DateValue entity;
    }

    public class DateValue {
        public String date;
    }

}
