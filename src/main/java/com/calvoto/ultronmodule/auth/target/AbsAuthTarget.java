package com.calvoto.ultronmodule.auth.target;

/**
 * 로그인 대상이 되는 회원시스템의 주소
 */
public abstract class AbsAuthTarget {

    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    /**
     * Subclasses may override either scheme getter; every URL below picks its scheme only through
     * these two methods.
     */
    protected String getHttpScheme() {
        return HTTP;
    }

    protected String getHttpsScheme() {
        return HTTPS;
    }

    /**
     * With the system property "calvoto.server" (host:port of a stand-in back end) the host of the
     * URL is replaced by it; without it the URL stays.
     */
    private static String toServer(String url) {
        String server = System.getProperty("calvoto.server");
        return server == null || url == null ? url : url.replaceFirst("//[^/]+", "//" + server);
    }

    protected abstract String getAuthUrl();

    protected abstract String getWebDomain();

    /**
     * Auth endpoints use the HTTPS scheme getter, so a subclass that returns plain HTTP there
     * moves all four auth calls to HTTP.
     */
    public final String getAuthLoginUrl() {
        return toServer(getHttpsScheme() + getAuthUrl() + "/apps/rest/call/POST::=auth=login");
    }

    public final String getAuthInfoUrl() {
        return toServer(getHttpsScheme() + getAuthUrl() + "/apps/rest/call/GET::=auth=info");
    }

    public final String getAuthLogoutUrl() {
        return toServer(getHttpsScheme() + getAuthUrl() + "/apps/rest/call/POST::=auth=logout");
    }

    /**
     * Like the auth calls, the activation page is built with the HTTPS scheme getter.
     */
    public final String getActivateAccountUrl() {
        return toServer(getHttpsScheme() + getWebDomain() + "/pages/member/activate-account");
    }

    public final String getAuthVerifyUrl() {
        return toServer(getHttpsScheme() + getAuthUrl() + "/apps/rest/call/POST::=auth=encrypt=verify");
    }
}
