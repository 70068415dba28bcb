/*
 * Central table of back-end hosts, URL prefixes and web paths, plus helpers that join them into
 * full URLs. Bare hosts such as DOMAIN get an https or http scheme added by the getters, while the
 * paths are relative and are appended after a host. When the class loads, the static block calls
 * pointAtServer, which passes every mutable host and prefix through toServer. If the
 * "calvoto.server" system property is set, each host is replaced by that value. buildPayAuthUri
 * and getAdserviceDomain apply toServer on each call instead, picking their hosts from
 * SERVER_TARGET.
 */
package app.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.calvoto.android.CalvotoApplication;

import java.net.URLEncoder;

public class UrlConfig {

    public static final String SERVICE_PATH = "/service/mainapp/";

    public static final String SERVICE_PATH_CLUB = "/service/";

    public static final String API_PATH = "/apps/";

    public final static String UPLOAD_FARM = "http://uf.appcorp-stage.example/";
    public final static String HTTP = "http://";
    public final static String HTTPS = "https://";

    /**
     * DOMAIN holds a bare host with no scheme, so callers prepend HTTPS or HTTP themselves. Some
     * DOMAIN_* entries, such as DOMAIN_G_MEMBER, already carry a scheme; toServer accepts both
     * forms.
     */
    public static String DOMAIN = "app.appcorp.example";    // Real
    public static String DOMAIN_PAY = "mpay.appcorp.example";
    public static String DOMAIN_G_MEMBER = "https://gmember.appcorp.example";
    public static String DOMAIN_SHOP = "shop.appcorp.example";
    public static String DOMAIN_TEE_SCANNER = "https://m.booking-partner.example";
    public static String TEE_SCANNER_RESERVE_LIST_SUFFIX = "/gcpmw/b2b/appcorp?retUrl=%s/gcpmw/mypage/main.do";
    public static String DOMAIN_GOLPING = "https://m.social.appcorp.example";
    public static String DOMAIN_MARKET = "https://m.market-shop.example";

    /**
     * These four prefixes are built from DOMAIN once, at class initialization. Reassigning DOMAIN
     * afterwards does not change them, which is why pointAtServer rewrites each of them
     * separately.
     */
    public static String FEED_IMG_PREFIX = "http://" + DOMAIN + SERVICE_PATH + "uploadFeedImage";
    public static String FEED_VIDEO_PREFIX = "http://" + DOMAIN + SERVICE_PATH + "uploadFeedVideo";
    public static String BACKGROUND_IMG_PREFIX = "http://" + DOMAIN + SERVICE_PATH + "uploadUserProfile";
    public static String NICK_IMG_PREFIX = "http://" + DOMAIN + SERVICE_PATH + "uploadNickImage";
    public static String THUMBNAIL_SERVER_PREFIX = "http://t.appcdn.example/";
    public static String IMAGE_THUMBNAIL_PREFIX = "http://t.appcdn.example/D240x240/";
    public static String GRADE_THUMBNAIL_PREFIX = "http://i.appcdn.example/mui/img/common/level/";
    public static String STICKER_PREFIX = "http://i.appcdn.example/mui/img/sticker/";

    public static String IMG_PREFIX = "https://o.appcdn.example/";
    public static String IMG_PREFIX_CACHE = "https://i.appcdn.example/";

    public static String MY_HOLE_IN_ONE_TREE = "/holeinonetree/#/my/list";
    public static String MY_HOLE_IN_ONE_APPLY_TREE = "/holeinonetree/#/apply/list";

    public static String GOOGLE_PLAY_STORE = "https://play.google.com/store/apps/details?id=";

    /**
     * Read at call time by buildPayAuthUri and getAdserviceDomain. Values 0 and 1 select the stage
     * pay host, while 2 and any other value fall through to production. Changing it does not alter
     * the DOMAIN fields.
     */
    public static int SERVER_TARGET = 2; // 개발 0, QA 1, 운영 2

    public static String GOLMAP_DOMAIN = "https://map.appcorp.example/";
    public static String GOLMAP_PARAM = "user?type=";
    public static String GOLMAP_TYPE_SHAKING = "2"; // 흔듬 위치찾기
    public static String GOLMAP_TYPE_NORMAL = "1"; // 일반 위치찾기

    /**
     * A bare host with a trailing slash. toServer's host-only branch replaces just the text before
     * the first slash, so the slash survives: with the property set to "srv:9000" this becomes
     * "srv:9000/".
     */
    public static String FAIRWAY_DOMAIN = "fairway.appcorp.example/";


    public static final String WEB_BATTLEZON_MAIN = "/battlezon/";
    public static final String WEB_LOGIN_REGIST = "/member/regist/intro";
    public static final String WEB_LOGIN_FIND_ID = "/member/cert-req?type=find-id";
    public static final String WEB_LOGIN_FIND_PW = "/member/reissue/pw/confirm";
    public static final String WEB_LOGIN_MODIFY = "/member/edit/userinfo";
    public static final String WEB_SPECIAL_FRIEND = "/pages/mainapp/sflanding";
    public static final String WEB_SMART_LOGIN_NFC_LANDING = "/pages/mainapp/nfclanding";
    public static final String WEB_EVENT = "/events/#/list";
    public static final String WEB_EVENT_POPUP_URL = "/pages/mainapp/show_active_event";
    public static final String WEB_MY_INFO = "/member/my/list";
    public static final String WEB_MY_AUTH_MANAGER = "/member/my/auth/manage";
    public static final String WEB_PAYCOIN_URL = "/external/#/paycoin";
    public static final String WEB_PLUSSHOP_BASE = "/#/plusMain";
    public static final String WEB_PLUSSHOP_PAY_TREE = "/detailview?itemDtlNo=%s";


    /* Such as notice */
    public static final String WEB_SETTING_NOTICE_LIST = "/support/#/help/list/notice";
    public static final String WEB_SETTING_NOTICE = "/support/#/help/detail/notice/%s";
    public static final String WEB_SETTING_FAQ = "/support/#/help/list/faq";
    public static final String WEB_SETTING_CUSTOMER_SERVICE = "/support/#/help/";
    public static final String WEB_SETTING_SERVICE = "/support/#/voc/insert";
    public static final String WEB_SETTING_PRIVACY = "/support/#/privacy";
    public static final String WEB_SETTING_GHANDY_DESC = "/support/#/help/detail/faq/825363";
    public static final String WEB_SETTING_AGREEMENT = "/support/#/agreement";
    public static final String WEB_SETTING_ADVERTISE = "http://adcenter.appcorp.example/m/index.html";
    public static final String WEB_SETTING_SCREEN = "/screenset/#/setting";
    public static final String WEB_SETTING_SCREEN_LOGIN = "/gslogin/";
    public static final String WEB_MAINTENANCE = "/pages/maintenance";



    /** 스코어 카드 */
    public static final String WEB_SCORECARD_DETAIL = "/scorecards/#/detail/";
    public static final String WEB_SCORECARD_MINIROUND_GUIDE = "/scorecard/#!/scorecard/detail/miniguide";
    public static final String WEB_SCORECARD_FEED_DETAIL = "/scorecards/#/feed/";
    public static final String WEB_SCORECARD_SENSING_DETAIL = "/scorecard/#!/scorecard/sensing/";

    /** 라운드 설정*/
    public static final String WEB_ROUND_SETTING = "/roundset/#!/roundset/main";
    public static final String WEB_ROUND_SETTING_DETAIL = "/roundset/#!/roundset/setting/new/";

    /** 나스모 */
    public static final String WEB_NASMO_DETAIL = "/nasmo/#!/nasmo/detail/";
    public static final String WEB_FAQ_NASMO = "/gzlanding/#/faq/nasmo";
    public static final String WEB_FEED_LESSON = "/nasmo/#!/nasmo/feedlesson/";


    /**
     * 예약하기
     **/
    public static final String WEB_RESERVATION_MAIN = "/booking/#/booking";
    public static final String WEB_RESERVATION_DETAIL = "/booking/#/booking/take/renew/";
    public static final String WEB_RESERVATION_MANAGE = "/booking/#/booking/manage";
    public static final String WEB_RESERVATION_MANAGE_MAIN = "/booking/#/booking/manage/main";

    /** 쿠폰 */
    public static final String WEB_COUPON_MAIN = "/coupons";
    public static final String WEB_COUPON_LIST = "/coupons/#/list";


    /** 토너먼트 */
    public static final String WEB_TOURNAMENT_DETAIL = "/tournament/#!/tournament/view/";
    public static final String WEB_TOURNAMENT_GLF_TAB = "/tournament/#!/tournament/my";
    public static final String WEB_TOURNAMENT_TOUR_TAB = "/tournament/#!/tournament/tour";
    public static final String WEB_TOURNAMENT_END = "/tournament/#!/tournament/my/closed";
    public static final String WEB_CLUB_TOURNAMENT_DETAIL = "/club/#!/club/battle/view/";
    public static final String WEB_BATTLEZON_PRODUCT_DETAIL_URL = "/battlezon/#/main";

    /** 미션*/
    public static final String WEB_MISSION_MAIN = "/mission/#!/mission/main";
    public static final String WEB_MISSION_SPECIAL_DETAIL = "/mission/#!/mission/special/";

    public static final String WEB_EVENT_DETAIL = "/event/#!/event/detail/";


    private static final String PLUS_SHOP_FRIEND_MAIN_PATH = "/#/plusMainFriend2";
    /**
     * Ends in "open=", and its value is an inner path that getSendPlusHoleInOneTree and
     * getSendPlusLineTheme URL-encode before appending.
     */
    private static final String PLUS_SHOP_MAIN_OPEN_PATH = "/#/plusMain?open=";

    private static final String GIFT_RECEIVED_PATH = "/#/giftReceived";

    private static final String FULL_ORDER_HISTORY_PATH = "/#/fullOrderHistory";

    private static final String GIFT_DETAIL_RECEIVED_FORMAT =
            "/#/giftDetailsReceived?itemDtlNo=%s&paymentDtlNo=%s&paymentNo=%s&issuedType=%s";

    private static final String FRIEND_CONGRATULATE_PATH = "/#/friendToCongratulate";

    private static final String LINE_THEME_DETAIL_FORMAT =
            "/detailview?itemDtlNo=%s&dep=2";


    private static final String GBT_LANDING_PATH = "/landing/#!/gbt";

    private static final String MILEAGE_LANDING_PATH = "/landing/#!/mileage";

    private static final String MEMBERSHIP_PATH = "/membership/#!/";

    private static final String MEMBERSHIP_BASE_PATH = "/membership/#!/";

    private static final String PROFILE_GUIDE_PATH= "/event/#!/event/guide_app_profile";

    private static final String SIMPLE_PAY_MANAGE_PATH = "/simplepay/manage";

    /**
     * Picks the pay-auth page by SERVER_TARGET: dev and qa share the stage host. The chosen URL is
     * then passed through toServer, and the service code is added as the ServiceCode query
     * parameter.
     */
    private static Uri buildPayAuthUri(String serviceCode) {
        Uri serviceUri = null;

        switch (SERVER_TARGET){
            case 0: // dev
            case 1: // qa
                serviceUri = Uri.parse("https://pay.appcorp-stage.example/Service/MPayAuth.aspx");
                break;
            case 2: // production
            default:
                serviceUri = Uri.parse("https://pay.appcorp.example/Service/MPayAuth.aspx");
                break;
        }

        // The host is swapped on the plain string before buildUpon. appendQueryParameter
        // percent-encodes serviceCode, so reserved characters in it stay inside the parameter
        // value.
        return Uri.parse(toServer(serviceUri.toString())).buildUpon()
                .appendQueryParameter("ServiceCode", serviceCode)
                .build();
    }

    // scheme 변경 여부
    public static Boolean checkSchemeChange(String scheme, String packageName) {
        // Returns true when the package name marks a qa or close build but the scheme lacks that
        // marker. For example, package "x.qa" with scheme "mainapp5" gives true, whereas package
        // "x.qa" with scheme "mainapp5qa" gives false. The qa test runs first.
        Boolean result = false;
        if (packageName.contains("qa") && !scheme.contains("qa")) {
            result = true;
        } else if (packageName.contains("close") && !scheme.contains("close")) {
            result = true;
        }

        return result;

    }

    public static String getScheme () {
        ApplicationInfo ai = null;
        // Kept as the result when the package lookup throws NameNotFoundException. Otherwise the
        // value comes from the application's "packageScheme" meta-data entry.
        String scheme = "mainapp5";
        try {
            Context context = CalvotoApplication.get();
            ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            scheme = ai.metaData.getString("packageScheme");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return scheme;
    }


    public static String myTabFieldReserveList() {
        // Fills the single %s in the suffix with DOMAIN_TEE_SCANNER, so that host appears twice.
        // It is used once as the base and once inside retUrl, which goes in without URL encoding.
        return DOMAIN_TEE_SCANNER + String.format(TEE_SCANNER_RESERVE_LIST_SUFFIX, DOMAIN_TEE_SCANNER);
    }

    public static String profileguide() { return "https://" + DOMAIN + PROFILE_GUIDE_PATH; }

    public static String myProfileGhandyDesc() { return "https://" + DOMAIN + WEB_SETTING_GHANDY_DESC; }

    public static String getAdserviceDomain() {
        String domain = "adservice.appcorp.example";

        // Each case yields a bare host with no scheme. toServer therefore takes its host-only
        // branch and replaces the whole string when the property is set.
        switch (SERVER_TARGET){
            case 0: // dev
                domain = "adservice.dev.appcorp.example";
                break;
            case 1: // qa
                domain = "adservice.appcorp-stage.example";
                break;
            case 2: // production
            default:
                domain = "adservice.appcorp.example";
                break;
        }

        return toServer(domain);

    }

    public static String getPaymentLandingUrl(String serviceCode) {
        Uri serviceUri = buildPayAuthUri(serviceCode);

        // A relative Uri with no scheme or authority. appendPath gives it the path "/landing", and
        // the pay URL is percent-encoded into the url parameter.
        Uri payUrl = new Uri.Builder()
                .appendPath("landing")
                .appendQueryParameter("url", serviceUri.toString())
                .build();

        Uri payLanding = Uri.parse(UrlConfig.HTTPS + UrlConfig.DOMAIN)
                .buildUpon()
                .appendPath("landing")
                .appendPath("")
                .encodedFragment("!"+ payUrl.toString())
                .build();

        String linkUrl = payLanding.toString();

        return linkUrl;
    }

    public static String mileageUrl() {
        return UrlConfig.HTTPS + UrlConfig.DOMAIN + MILEAGE_LANDING_PATH;
    }

    public static String giftUrl() {
        return UrlConfig.HTTPS + UrlConfig.DOMAIN + GBT_LANDING_PATH;
    }

    public static String memberShipUrl() {
        return UrlConfig.HTTPS + UrlConfig.DOMAIN + MEMBERSHIP_PATH;
    }

    // PlusShop
    public static String getSendPlusItemGiftToFriendUrl(int grangeFriendNo) {
        Uri.Builder builderUrl = new Uri.Builder();

        // The builder's toString yields just "?friendNo=42" for friend number 42. The final URL is
        // then the shop host, plus "/#/plusMainFriend2", plus that query.
        Uri urlFriend = builderUrl.path("").appendQueryParameter("friendNo", String.valueOf(grangeFriendNo)).build();
        // With one int parameter there is no ampersand, so nothing changes here. Any "&" would
        // become %26 and so remain part of the fragment text.
        String encodingString = urlFriend.toString().replaceAll("&", "%26");

        return UrlConfig.HTTPS + UrlConfig.DOMAIN_SHOP + PLUS_SHOP_FRIEND_MAIN_PATH + encodingString;
    }

    // PlusShop ReceivedGift
    public static String getSendPlusReceivedGift() {
        return UrlConfig.HTTPS + UrlConfig.DOMAIN_SHOP + GIFT_RECEIVED_PATH;
    }

    public static String getSendPlusOrderHistory() {
        return UrlConfig.HTTPS + UrlConfig.DOMAIN_SHOP + FULL_ORDER_HISTORY_PATH;
    }

    public static String getSendPlusHoleInOneTree() {
        String urlEncoder = null;

        try {
            // Formats the fixed item number into "/detailview?itemDtlNo=…", then encodes slash,
            // question mark and equals sign, giving "%2Fdetailview%3FitemDtlNo%3D…". The encoded
            // form is appended after "open=".
            urlEncoder = URLEncoder.encode(String.format(WEB_PLUSSHOP_PAY_TREE, "202101195596470"), "utf-8");
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return UrlConfig.HTTPS + UrlConfig.DOMAIN_SHOP + PLUS_SHOP_MAIN_OPEN_PATH + urlEncoder;
    }

    public static String getSendPlusReceivedGiftDetail(String itemDtlNo, String paymentDtlNo, String paymentNo, String issudType) {
        return UrlConfig.HTTPS
                + UrlConfig.DOMAIN_SHOP
                + String.format(GIFT_DETAIL_RECEIVED_FORMAT, itemDtlNo, paymentDtlNo, paymentNo, issudType);
    }

    public static String getCongratulationFriendList() {
        return UrlConfig.HTTPS + UrlConfig.DOMAIN_SHOP + FRIEND_CONGRATULATE_PATH;
    }

    public static String getSendPlusLineTheme(String itemNo) {
        String urlEncoder = null;

        try {
            // For itemNo "77", the format yields "/detailview?itemDtlNo=77&dep=2", which encodes
            // to "%2Fdetailview%3FitemDtlNo%3D77%26dep%3D2". The encoded ampersand keeps dep
            // inside the open value.
            urlEncoder = URLEncoder.encode(String.format(LINE_THEME_DETAIL_FORMAT, itemNo), "utf-8");
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return UrlConfig.HTTPS + UrlConfig.DOMAIN_SHOP + PLUS_SHOP_MAIN_OPEN_PATH + urlEncoder;
    }

    public static String payMethodController() {
        return UrlConfig.HTTPS + UrlConfig.DOMAIN_PAY + SIMPLE_PAY_MANAGE_PATH;
    }

    public static String getSendPlusShopMain() {
        return UrlConfig.HTTPS + UrlConfig.DOMAIN_SHOP + "/#/plusMain";
    }

    /**
     * The system property "calvoto.server" (host:port of a stand-in back end) replaces every host
     * of the back end above; without it the hosts stay. Runs when the class loads and again at the
     * end of CalvotoApplication.applyServerConfig.
     */
    public static void pointAtServer() {
        // Safe to repeat: each call replaces whatever host is present with the current property
        // value, so a second run with the same value changes nothing. The final fields UPLOAD_FARM
        // and WEB_SETTING_ADVERTISE, and GOOGLE_PLAY_STORE, are not rewritten here.
        DOMAIN = toServer(DOMAIN);
        DOMAIN_PAY = toServer(DOMAIN_PAY);
        DOMAIN_SHOP = toServer(DOMAIN_SHOP);
        DOMAIN_G_MEMBER = toServer(DOMAIN_G_MEMBER);
        DOMAIN_TEE_SCANNER = toServer(DOMAIN_TEE_SCANNER);
        DOMAIN_GOLPING = toServer(DOMAIN_GOLPING);
        DOMAIN_MARKET = toServer(DOMAIN_MARKET);
        FEED_IMG_PREFIX = toServer(FEED_IMG_PREFIX);
        FEED_VIDEO_PREFIX = toServer(FEED_VIDEO_PREFIX);
        BACKGROUND_IMG_PREFIX = toServer(BACKGROUND_IMG_PREFIX);
        NICK_IMG_PREFIX = toServer(NICK_IMG_PREFIX);
        THUMBNAIL_SERVER_PREFIX = toServer(THUMBNAIL_SERVER_PREFIX);
        IMAGE_THUMBNAIL_PREFIX = toServer(IMAGE_THUMBNAIL_PREFIX);
        GRADE_THUMBNAIL_PREFIX = toServer(GRADE_THUMBNAIL_PREFIX);
        STICKER_PREFIX = toServer(STICKER_PREFIX);
        IMG_PREFIX = toServer(IMG_PREFIX);
        IMG_PREFIX_CACHE = toServer(IMG_PREFIX_CACHE);
        GOLMAP_DOMAIN = toServer(GOLMAP_DOMAIN);
        FAIRWAY_DOMAIN = toServer(FAIRWAY_DOMAIN);
    }

    /**
     * A URL ("https://host/path") or host ("host", "host/path") with its host replaced by the
     * "calvoto.server" setting when it is set; as given otherwise.
     */
    public static String toServer(String url) {
        // The property is read on every call, so a value set later affects subsequent calls but
        // not fields already rewritten.
        String server = System.getProperty("calvoto.server");
        if (server == null || url == null) return url;
        return url.contains("//") ? url.replaceFirst("//[^/]+", "//" + server) : url.replaceFirst("^[^/]+", server);
    }

    static {
        // This block sits after every static field initializer, so it sees their final values.
        // Placed earlier, later initializers would overwrite the rewritten hosts.
        pointAtServer();
    }


}
