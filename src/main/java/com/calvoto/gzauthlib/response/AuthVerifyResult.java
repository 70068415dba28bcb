/*
 * Holds a verify response shaped like the login one, but with every entity field as text plus a
 * device id.
 */
package com.calvoto.gzauthlib.response;

public class AuthVerifyResult {
    public Results results;

    public class Results {
        public Result result;
    }

    public class Result {
        public String code;
        public String codeMessage;
        public Entity entity;
    }

    public static class Entity {
        public String sessionId;
        public String mbSessionId;
        public String restPromotionStatus;
        public String restPromotionUser;
        public String lno;
        public String deviceId;
        /**
         * Stays -1 until a value is assigned, as in the login entity.
         */
        public int memberResult = -1;
    }
}
