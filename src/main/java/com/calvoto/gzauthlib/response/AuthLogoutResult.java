/*
 * Holds a logout response whose result carries both a status and a numeric code, each with its own
 * message.
 */
package com.calvoto.gzauthlib.response;

import java.io.Serializable;

public class AuthLogoutResult implements Serializable {
    public Results results;

    public class Results {
        public Result result;
    }

    public class Result {
        public String status;
        public String statusMessage;
        public int code;
        public String codeMessage;
    }

    public AuthLogoutResult() {

    }
}
