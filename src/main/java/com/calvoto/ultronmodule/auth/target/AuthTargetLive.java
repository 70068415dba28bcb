package com.calvoto.ultronmodule.auth.target;

/**
 * live 회원시스템 정보
 */
public class AuthTargetLive extends AbsAuthTarget {

    @Override
    protected String getAuthUrl() {
        return "auth.example";
    }

    @Override
    protected String getWebDomain() {
        return "web.example";
    }
}
