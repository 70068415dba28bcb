package com.calvoto.gzcomponentmodule.network;

/**
 * Turns the url code a caller passes (a server host, or a full address) into the base address
 * of that server.
 */
public final class ServerUrls {

    private ServerUrls() {}

    /**
     * A bare host gets https; a given scheme is kept. No trailing slash: callers append paths that
     * start with one.
     */
    public static String resolve(String urlCode) {
        String url = urlCode.contains("://") ? urlCode : "https://" + urlCode;
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
