package com.calvoto.gzauthlib;

public class AuthUser {
    /**
     * 사용자 번호
     */
    public int userNo = -1;

    /**
     * 사용자 아이디
     */
    public String userId = null;

    /**
     * 닉네임
     */
    public String nickName = null;

    /**
     * 소속 계약 번호 
     */
    public String lno = null;

    /**
     * 소속 지점 번호
     */
    public String rgnNo = null;

    /**
     * 소속 지점 명
     */
    public String siteName = null;

    /**
     * 간편 로그인 여부
     */
    public boolean isSimpleLogin = false;
}
