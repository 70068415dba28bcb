package com.calvoto.ultronmodule.auth.target;

/**
 * dev 회원시스템 정보
 */
public class AuthTargetDev extends AbsAuthTarget {

    @Override
    protected String getHttpsScheme() {
        return getHttpScheme();
    }

    @Override
    protected String getAuthUrl() {
        return "auth-alpha.example";
    }

    @Override
    protected String getWebDomain() {
        return "web-beta.example";
    }
}
