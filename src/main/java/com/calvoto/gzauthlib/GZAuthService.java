/*
 * Declares the auth endpoints as Retrofit calls whose relative paths resolve against the base URL
 * of a Retrofit instance built in GZAuthNetwork. The v2 and refresh calls send form-encoded POST
 * bodies, which matches the form content type the clients set. The live calls put every value into
 * the URL query string.
 */
package com.calvoto.gzauthlib;

import com.calvoto.gzauthlib.response.AuthInfoResult;
import com.calvoto.gzauthlib.response.AuthLoginResult;
import com.calvoto.gzauthlib.response.AuthLogoutResult;
import com.calvoto.gzauthlib.response.AuthRefreshResult;
import com.calvoto.gzauthlib.response.AuthVerifyResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 Retrofit interface 정의
 */


public interface GZAuthService {


    @FormUrlEncoded
    @POST("auth/v2/login")
    Call<AuthLoginResult> authLogin(
            @Field("id") String userId,
            @Field("password") String userPwd,
            @Field("div") String div
    );

    @FormUrlEncoded
    @POST("auth/v2/verify")
    Call<AuthVerifyResult> authVerify(
            @Field("mbSessionId") String mbSessionID,
            @Field("div") String div,
            @Field("appId") String appid,
            @Field("appVersion") String appVersion
    );

    /**
     * The int os value is written into the form body as its decimal text.
     */
    @FormUrlEncoded
    @POST("auth/v2/info")
    Call<AuthInfoResult> authInfo(
            @Field("sessionId") String sessionId,
            @Field("appId") String appId,
            @Field("deviceId") String deviceId,
            @Field("appVersion") String appVersion,
            @Field("os") int os
    );

    @FormUrlEncoded
    @POST("auth/v2/logout")
    Call<AuthLogoutResult> authLogout(
            @Field("appId") String appid,
            @Field("sessionId") String sessionID
    );

    /**
     * This path has no auth/ prefix, so it resolves directly under the base URL, and the session
     * is sent as MB_SESSION_ID rather than sessionId.
     */
    @FormUrlEncoded
    @POST("refreshsession2")
    Call<AuthRefreshResult> refreshSessionID(
            @Field("MB_SESSION_ID") String sessionID,
            @Field("appVersion") String appVersion,
            @Field("appId") String appid
    );

    /**
     * live 환경
     */

    @POST("auth/live/login")
    Call<AuthLoginResult> authtestLogin(
            @Query("id") String userId,
            @Query("pw") String pw,
            @Query("lvSvcCd") String livecd
    );

    /**
     * Unlike the POST-based live calls, info is a GET; like them, it carries its values only as
     * query parameters, with no form fields.
     */
    @GET("auth/live/info")
    Call<AuthInfoResult> authtestInfo(
            @Query("appId") String appId,
            @Query("deviceId") String deviceId,
            @Query("v") String version
    );

    @POST("auth/live/verify")
    Call<AuthVerifyResult> authtestVerify(
            @Query("mbSessionId") String mbSessionID,
            @Query("lvSvcCd") String live_cd,
            @Query("appId") String appid,
            @Query("appVersion") String app_version
    );

    @POST("auth/live/logout")
    Call<AuthLogoutResult> authtestLogout(
            @Query("appId") String appid,
            @Query("sessionId") String session_id
    );


}
