/*
 * Session-refresh result: a numeric code, the new session id, and entity data typed by the auth
 * library's login result.
 */
package com.calvoto.android.network.response;

import com.calvoto.gzauthlib.response.AuthLoginResult;

import java.io.Serializable;

public class AuthRefreshResult implements Serializable {
    public int code;
    public String GZ_SESSION_ID;
    public AuthLoginResult.Entity data;
}
