/*
 * Holds a user-info response as nested results, result code, message and user entity; the nested
 * classes are inner, so they need an enclosing instance.
 */
package com.calvoto.gzauthlib.response;

public class AuthInfoResult {
    public Results results;

    public class Results {
        public Result result;
    }

    public class Result {
        public String code;
        public String codeMessage;
        public Entity entity;
    }

    public class Entity {
        public int    userNo;
        public String userId;
        public String userNickName;
    }
}
