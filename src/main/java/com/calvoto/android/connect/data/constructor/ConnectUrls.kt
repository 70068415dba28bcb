/*
 * Builds the web addresses the connect screens open or share by appending fixed paths to a base
 * domain and filling %d placeholders with String.format. The object's initializer reads
 * ConnectService.applicationProvider for the base domain and the nickname image prefix, so that
 * provider must be ready before ConnectUrls is first touched. Every later call reuses those
 * strings. The two share URLs are assembled with Uri.Builder instead of format.
 */
package com.calvoto.android.connect.data.constructor

import android.net.Uri
import com.calvoto.android.connect.ConnectService

object ConnectUrls {
    // 닉네임 이미지 url prefix 에서 끝의 '/' 를 제거한 값.
    private val NICKIMAGE_DOMAIN_PATH : String by lazy {
        // dropLastWhile strips every trailing slash, so a prefix ending in "img//" becomes "img"
        // and the "/nickimage/..." suffix joins it with exactly one slash.
        ConnectService.applicationProvider.getNickImageUrlPrefix().dropLastWhile { it == '/' }
    }

    /**
     * 골프존 닉네임 이미지.
     */
    val URL_NICKIMAGE_FORMAT : String = NICKIMAGE_DOMAIN_PATH + "/nickimage/%d/%d_FP.jpg?date=%s"

    /**
     * 골프존 컨넥트 도메인 주소.
     */
    val DOMAIN_CALVOTO_BASE : String = ConnectService.applicationProvider.getDomainForMapi()

    /**
     * 연습장 예약 페이젖 이동
     */
    val URL_CONNECT_BOOKING : String = DOMAIN_CALVOTO_BASE + "/booking/#/booking"

    /**
     * 커넥트 셋팅
     */
    val URL_CONNECT_SETTING_LOCAL : String = DOMAIN_CALVOTO_BASE + "/networkplay/#/connect/setting"
    /**
     * This is the setting page above with the type=multi query added.
     */
    val URL_CONNECT_SELECT_LOCAL : String = DOMAIN_CALVOTO_BASE + "/networkplay/#/connect/setting?type=multi"

    /**
     * 커넥트 이벤트 약관 페이지
     */
    val URL_CONNECT_EVENT_POLICY : String = DOMAIN_CALVOTO_BASE + "/networkplay/#/event/policy"
    /**
     * urlToEventReulst fills this with connectNo first, then eventNo.
     */
    private val URL_CONNECT_EVENT_DETAIL : String = DOMAIN_CALVOTO_BASE + "/networkplay/#/event/result/%d/%d"

    // 라운드 커넥트 (개인전,팀전) 기록
    private val URL_CONNECT_NETPLAY_RANK_SINGLE : String = DOMAIN_CALVOTO_BASE + "/networkplay/#/connect/single/%d"
    private val URL_CONNECT_NETPLAY_RANK_TEAM: String = DOMAIN_CALVOTO_BASE + "/networkplay/#/connect/team/%d"

    // 지역 커넥트 기록
    private val URL_CONNECT_NETPLAY_RANK_LOCAL : String = DOMAIN_CALVOTO_BASE + "/networkplay/#/connect/local/%d/%d"
    /**
     * Area and date go into a query string inside the # fragment, so browsers do not send them to
     * the server.
     */
    private val URL_CONNECT_RANK_ALL_LOCAL : String = DOMAIN_CALVOTO_BASE + "/networkplay/#/connect/local?area=%d&date=%d"

    // GLF(골프존 대회) 기록
    private val URL_CONNECT_GLF_RANK : String = DOMAIN_CALVOTO_BASE + "/tournament/#!/tournament/view/%d"
    private val URL_CONNECT_GLF_INFO : String = DOMAIN_CALVOTO_BASE + "/tournament/#!/tournament/info/%d"

    // GLF(골프존 대회) 개설
    private val URL_CONNECT_OPEN_GLF : String = DOMAIN_CALVOTO_BASE + "/makecontest/#!/makecontest/create/contest/1?from=moim"

    // GLF(모임에서 개설)
    private val URL_CONNECT_OPEN_GLF_WITH_MOIM : String = DOMAIN_CALVOTO_BASE + "/makecontest/#!/makecontest/create?connectNo=%d"

    // share url
    private val URL_CALVOTO_BASE_LANDING : String = DOMAIN_CALVOTO_BASE + "/landing/"


    /**
     * @return "{domain}/networkplay/#/connect/single/{pnCode}"
     */
    fun urlRecordSingleRank(pnCode: Int): String {
        return URL_CONNECT_NETPLAY_RANK_SINGLE.format(pnCode)
    }

    /**
     * @return "{domain}/networkplay/#/connect/team/{pnCode}"
     */
    fun urlRecordTeamRank(pnCode: Int): String {
        return URL_CONNECT_NETPLAY_RANK_TEAM.format(pnCode)
    }

    /**
     * @return "{domain}/networkplay/#/connect/local/{pnCode}/{connectCode}"
     */
    fun urlRecordLocalRank(pnCode: Int, connectCode: Int): String {
        return URL_CONNECT_NETPLAY_RANK_LOCAL.format(pnCode, connectCode)
    }

    /**
     * 모든 지역 커넥트 랭킹.
     * @return "{domain}/networkplay/#/connect/local?area={localCode}&date={datetime}"
     */
    fun urlAllLocalRank(localCode: Int, datetime: Long): String {
        // Example: localCode 3 and datetime 1700 give
        // "{domain}/networkplay/#/connect/local?area=3&date=1700"; the Long fits %d without
        // conversion.
        return URL_CONNECT_RANK_ALL_LOCAL.format(localCode, datetime)
    }

    fun urlRecordGlf(wtmCode: Int): String {
        // wtmCode replaces the single %d after the #! path, so 5 gives
        // "{domain}/tournament/#!/tournament/view/5".
        return URL_CONNECT_GLF_RANK.format(wtmCode)
    }

    fun urlGlfInfo(wtmCode: Int): String {
        return URL_CONNECT_GLF_INFO.format(wtmCode)
    }

    fun urlGlfNewOpen(): String {
        // There are no placeholders to fill, because the template already carries the from=moim
        // query.
        return URL_CONNECT_OPEN_GLF
    }

    fun urlGlfNewOpenWithMoim(connectNo: Int): String {
        // For example, 9 gives "...makecontest/create?connectNo=9".
        return URL_CONNECT_OPEN_GLF_WITH_MOIM.format(connectNo)
    }
    fun urlToEventReulst(connectNo: Int, eventNo: Int): String {
        // This does the same as calling format on the template, so connectNo 12 and eventNo 3 give
        // "{domain}/networkplay/#/event/result/12/3".
        return String.format(URL_CONNECT_EVENT_DETAIL, connectNo, eventNo)
    }

    /**
     * @return 라운드 커넥트 공유 용 url
     */
    fun urlToRoundConnectShare(
        connectNo: Int,
    ): String {
        // appendQueryParameter percent-encodes the value, so connectNo 7 yields
        // "{domain}/landing/?_escaped_fragment_=%2Flanding%2Fconnect%2Fshare%2F7" rather than raw
        // slashes.
        val uri : Uri = Uri.parse(URL_CALVOTO_BASE_LANDING)
            .buildUpon()
            .appendQueryParameter("_escaped_fragment_", "/landing/connect/share/$connectNo")
            .build()

        // The URL is rebuilt from URL_CALVOTO_BASE_LANDING on every call, and nothing is cached.
        return uri.toString()
    }

    /**
     * @return 모임 커넥트 공유 용 url
     */
    fun urlToMoimConnectShare(
        connectNo: Int,
    ): String {
        // This differs from the round share only by the extra moim segment, so 7 encodes to
        // "...%2Fshare%2Fmoim%2F7".
        val uri : Uri = Uri.parse(URL_CALVOTO_BASE_LANDING)
            .buildUpon()
            .appendQueryParameter("_escaped_fragment_", "/landing/connect/share/moim/$connectNo")
            .build()

        return uri.toString()
    }
}
