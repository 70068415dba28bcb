/*
 * Holds a login response as results, then result with code and message, then an entity of session
 * identifiers and flags; every level implements Serializable, so a result can be put in a Bundle
 * or Intent.
 */
package com.calvoto.gzauthlib.response;

import java.io.Serializable;

public class AuthLoginResult implements Serializable {
    public Results results;

    public static class Results implements Serializable {
        public Result result;
    }

    public static class Result implements Serializable {
        public String code;
        public String codeMessage;
        public Entity entity;
    }

    public static class Entity implements Serializable {
        public  String sessionId;
        public  String mbSessionId;
        public  int installyn;
        public  String lno;
        public  int restPromotionStatus;
        public  String restPromotionUser;
        /**
         * A newly constructed Entity holds -1 here until a value is assigned.
         */
        public int memberResult = -1;
    }

    public AuthLoginResult() {
    }
}
