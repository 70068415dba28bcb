package com.calvoto.ultronmodule.auth.target;

/**
 * qa 회원시스템 정보
 */
public class AuthTargetQa extends AbsAuthTarget {

    /**
     * Keeps HTTPS for auth calls but shares the web domain with the dev target.
     */
    @Override
    protected String getAuthUrl() {
        return "auth-beta.example";
    }

    @Override
    protected String getWebDomain() {
        return "web-beta.example";
    }
}
