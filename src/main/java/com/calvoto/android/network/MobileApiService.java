/*
 * Declares the Retrofit contract the Android client uses to reach its backend. Each abstract
 * method maps one HTTP verb and path to a typed response class, covering config, feed posts and
 * comments, friends, scorecards, nasmo entries, messages, badge counts, careers, clubs and
 * notifications. Path placeholders are filled from Path arguments, optional filters and paging
 * values travel as Query parameters, and writes send a Map through Body or form fields. Most
 * methods carry a ResultKey annotation and use the v1/mobileapi prefix, while a few instead carry
 * an ApiUrl annotation or use other path roots. No state is held here, and each call builds its
 * request from its own arguments.
 */
package com.calvoto.android.network;

import androidx.annotation.IntRange;

import com.calvoto.android.club.response.ClubMemberResult;
import com.calvoto.android.club.response.ClubTournamentImageResult;
import com.calvoto.android.common.friend.response.FriendListResult;
import com.calvoto.android.data.model.CareerListResult;
import com.calvoto.android.data.model.CareerResult;
import com.calvoto.android.data.model.CompainesAgreed;
import com.calvoto.android.data.model.MyProfileMyStatus;
import com.calvoto.android.feed.model.FieldNasmoCCResult;
import com.calvoto.android.feed.response.AttachNasmoResult;
import com.calvoto.android.feed.response.AttachScorecardResult;
import com.calvoto.android.feed.response.CommonMessageAlertResult;
import com.calvoto.android.feed.response.FeedCommentResult;
import com.calvoto.android.feed.response.FeedCommentSaveResult;
import com.calvoto.android.feed.response.FeedDetailResult;
import com.calvoto.android.feed.response.FeedDetailScorecardResult;
import com.calvoto.android.feed.response.FeedLikeMemberResult;
import com.calvoto.android.feed.response.HashTagAutoCompleteResult;
import com.calvoto.android.feed.response.WebFeedResult;
import com.calvoto.android.feed.response.FeedListResult;
import com.calvoto.android.feed.response.NasmoDetailResult;
import com.calvoto.android.ghost.response.GhostResult;
import com.calvoto.android.launch.response.MaintenanceResult;
import com.calvoto.android.main.response.ChatListResult;
import com.calvoto.android.main.response.ChatSendResult;
import com.calvoto.android.main.response.EventPopupResult;
import com.calvoto.android.main.response.MessageDetailResult;
import com.calvoto.android.main.response.NotificationResult;
import com.calvoto.android.manager.response.BadgeCountFeedResult;
import com.calvoto.android.manager.response.BadgeCountFriendJoinReqeust;
import com.calvoto.android.manager.response.BadgeCountMenuResult;
import com.calvoto.android.manager.response.BadgeCountMessageResult;
import com.calvoto.android.manager.response.BadgeCountNotiResult;
import com.calvoto.android.manager.response.CommonDateResult;
import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.network.response.ApiPatchCommonResult;
import com.calvoto.android.network.response.ApiEntityResult;
import com.calvoto.android.profile.model.HoleInOneTreeResult;
import com.calvoto.android.profile.model.ScoreCardYear;
import com.calvoto.android.profile.model.SystemNotiStatusModel;
import com.calvoto.android.profile.response.ConfigResult;
import com.calvoto.android.profile.response.GameListResult;
import com.calvoto.android.profile.response.GameRecordYearResult;
import com.calvoto.android.profile.response.ProfileResult;
import com.calvoto.android.profile.response.UserConfigResult;
import com.calvoto.android.profile.response.myprofile.CouponResult;
import com.calvoto.android.profile.settings.response.CellPhoneRawResult;
import com.calvoto.android.rank.response.AnalysisCompareListResult;
import com.calvoto.android.rank.response.AnalysisCompareResult;
import com.calvoto.android.rank.response.FriendRequestResult;
import com.calvoto.android.window.response.FeedTagResult;
import com.calvoto.android.window.response.SearchPersonResult;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.HTTP;
import retrofit2.http.Query;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.QueryMap;
import retrofit2.http.GET;

import retrofit2.Call;

import com.calvoto.android.launch.version.AppVersionResult;

/**
 * Retrofit builds the implementation at runtime from these annotations. Renaming a Java parameter
 * therefore changes nothing on the wire, while changing an annotation value changes the request.
 * Each method returns an unstarted Call that runs only when execute or enqueue is invoked, and a
 * given Call runs once, so clone it to retry.
 */
public interface MobileApiService {

    /**
     * Uses the same path as setConfigs below; only the verb separates reading the config from
     * writing it.
     */
    @ResultKey
    @GET("v1/mobileapi/config")
    Call<ConfigResult> getConfigs();

    /**
     * The raw Map body is serialized by the converter registered on the Retrofit instance. The
     * compiler checks none of its keys or value types.
     */
    @ResultKey
    @PATCH("v1/mobileapi/config")
    Call<ApiPatchCommonResult> setConfigs(@Body Map data);

    /**
     * Targets the feed collection path without a feedNo, whereas feedModifySave adds one. Both
     * decode into FeedDetailResult.
     */
    @ResultKey
    @PATCH("v1/mobileapi/feed")
    Call<FeedDetailResult> feedSave(@Body HashMap data);

    /**
     * Retrofit rejects a null Path value when it builds the request, so feedNo must be resolved
     * before the call runs.
     */
    @ResultKey
    @PATCH("v1/mobileapi/feed/{feedNo}")
    Call<FeedDetailResult> feedModifySave(@Path("feedNo") Integer feedNo, @Body HashMap data);

    /**
     * Shares its query set with getFeedLinearList except for filter, and uses the public path
     * rather than timeline. Retrofit leaves any null Query argument out of the URL, so a null
     * feedNo, sort or gender flag simply drops that parameter.
     */
    @ResultKey
    @GET("v1/mobileapi/feed/public/{viewType}")
    Call<FeedListResult> getFeedCardList(
            @Path("viewType") String viewType,
            @Query("size") Integer size,
            @Query("feedNo") Integer feedNo,
            @Query("sort") String sort,
            @Query("maleYn") String maleYn,
            @Query("femaleYn") String femaleYn,
            @Query("filter") String filter
    );

    /**
     * Uses the same paging parameters as the card list minus filter. A non-null feedNo is appended
     * next to size, and a null one is omitted.
     */
    @ResultKey
    @GET("v1/mobileapi/feed/timeline/{viewType}")
    Call<FeedListResult> getFeedLinearList(
            @Path("viewType") String viewType,
            @Query("size") Integer size,
            @Query("feedNo") Integer feedNo,
            @Query("sort") String sort,
            @Query("maleYn") String maleYn,
            @Query("femaleYn") String femaleYn
    );

    /**
     * hitCountYn travels as a query flag beside the path feedNo. A null flag is omitted from the
     * URL rather than sent empty.
     */
    @ResultKey
    @GET("v1/mobileapi/feed/{feedNo}")
    Call<FeedDetailResult> feedDetail(@Path("feedNo") Integer feedNo, @Query("hitCountYn") String hitCountYn);

    /**
     * Pages comments by size and the no query value. The same size-plus-no pair recurs for like
     * members and notifications.
     */
    @ResultKey
    @GET("v1/mobileapi/feed/comment/{feedNo}")
    Call<FeedCommentResult> feedCommentList(@Path("feedNo") Integer feedNo, @Query("size") Integer size, @Query("no") Integer no);

    /**
     * The comment content goes in the PATCH body, and the parent post is named only by the path.
     * Delete and report calls for a comment add its no as a second path segment.
     */
    @ResultKey
    @PATCH("v1/mobileapi/feed/comment/{feedNo}")
    Call<FeedCommentSaveResult> feedCommentSave(@Path("feedNo") Integer feedNo, @Body HashMap data);

    /**
     * One PATCH path serves the like change; what changes is decided by the body map the caller
     * builds.
     */
    @ResultKey
    @PATCH("v1/mobileapi/feed/like/{feedNo}")
    Call<ApiPatchCommonResult> feedLikeUpdate(@Path("feedNo") Integer feedNo, @Body HashMap data);

    /**
     * Uses the same size and no paging pair as feedCommentList, on the like member path.
     */
    @ResultKey
    @GET("v1/mobileapi/feed/like/member/{feedNo}")
    Call<FeedLikeMemberResult> feedLikeMemberList(@Path("feedNo") Integer feedNo, @Query("size") Integer size, @Query("no") Integer no);

    /**
     * 친구 요청 중인 목록
     *
     *****/
    @ResultKey
    @GET("v1/mobileapi/friend/request")
    Call<FriendRequestResult> getFriendRequestList();

    /**
     * 특별 친구 목록
     *****/
    @ResultKey
    @GET("v1/mobileapi/friend/special")
    Call<FriendListResult> getSpecialFriendList();

    /**
     * 친구 요청 보내기
     *
     * @param targetUserNo
     *****/
    @ResultKey
    @PATCH("v1/mobileapi/friend/request/{targetUserNo}")
    Call<ApiPatchCommonResult> requestFriend(@Path("targetUserNo") Integer targetUserNo);

    /**
     * 친구 신청 취소
     *
     * @param targetUserNo
     *****/
    @ResultKey
    @HTTP(method = "DELETE", path = "v1/mobileapi/friend/request/{targetUserNo}")
    Call<ApiPatchCommonResult> cancelFriendRequest(@Path("targetUserNo") Integer targetUserNo);

    /**
     * 친구 끊기기
     *
     * @param targetUserNo
     *****/
    @ResultKey
    @HTTP(method = "DELETE", path = "v1/mobileapi/friend/{targetUserNo}")
    Call<ApiPatchCommonResult> removeFriend(@Path("targetUserNo") Integer targetUserNo);

    /**
     * 받은 친구 요청 거절
     *
     * @param targetUserNo
     *****/
    @ResultKey
    @HTTP(method = "DELETE", path = "v1/mobileapi/friend/receive/{targetUserNo}")
    Call<ApiPatchCommonResult> removeReceivedFriend(@Path("targetUserNo") Integer targetUserNo);

    /**
     * 친구 수락하기
     *
     * @param targetUserNo
     *****/
    @ResultKey
    @PATCH("v1/mobileapi/friend/accept/{targetUserNo}")
    Call<ApiPatchCommonResult> acceptFriend(@Path("targetUserNo") Integer targetUserNo);


    /**
     * 친구 차단
     *
     * @param targetUserNo
     */
    @ResultKey
    @PATCH("v1/mobileapi/friend/block/{targetUserNo}")
    Call<ApiPatchCommonResult> blockFriend(@Path("targetUserNo") Integer targetUserNo);

    /**
     * 친구 차단 해제
     *
     * @param targetUserNo
     *****/
    @ResultKey
    @PATCH("v1/mobileapi/friend/unblock/{targetUserNo}")
    Call<ApiPatchCommonResult> unBlockFriend(@Path("targetUserNo") Integer targetUserNo);

    /**
     * 특별 친구 추가
     *
     * @param targetUserNo
     *****/
    @ResultKey
    @PATCH("v1/mobileapi/friend/special/add/{targetUserNo}")
    Call<ApiPatchCommonResult> addSpecialFriend(@Path("targetUserNo") Integer targetUserNo);

    /**
     * 특별 친구 삭제
     *
     * @param targetUserNo
     */
    @ResultKey
    @HTTP(method = "DELETE", path = "v1/mobileapi/friend/special/{targetUserNo}")
    Call<ApiPatchCommonResult> removeSpecialFriend(@Path("targetUserNo") Integer targetUserNo);

    /**
     * 숨김 친구 목록
     *****/
    @ResultKey
    @GET("v1/mobileapi/friend/lost")
    Call<FriendListResult> getHiddenFriends();

    /**
     * 숨김 친구 삭제
     *
     * @param data
     */
    @ResultKey
    @HTTP(method = "DELETE", path = "v1/mobileapi/friend/lost", hasBody = true)
    Call<ApiPatchCommonResult> removeHiddenFriend(@Body Map data);

    /**
     * 타 사용자 프로필 조회
     *
     * @param targetUserNo
     *****/
    @ResultKey
    @GET("v1/mobileapi/profile/{targetUserNo}")
    Call<ProfileResult> getTargetProfile(
            @Path("targetUserNo") Integer targetUserNo
    );


    /**
     * 친구 리스트
     *****/
    @ResultKey
    @GET("v1/mobileapi//friend/v2/all")
    Call<FriendListResult> getListOfAllFriend();


    /**
     * 추천 친구 리스트
     *****/
    @ResultKey
    @GET("v1/mobileapi/friend/v2/recommend")
    Call<FriendListResult> getListOfRecommendFriend();

    /**
     * 윈도우 - 사용자 검색
     *****/
    @ResultKey
    @GET("v1/mobileapi/user/search")
    Call<SearchPersonResult> windowSearchPerson(
            @Query("page") Integer page,
            @Query("size") Integer size,
            @Query("keyword") String keyword
    );

    /**
     * Requests the same feed/tag/keyword path and parameters as hashTagAutoComplete. Only the
     * target response type differs, so one kind of reply is mapped into two shapes.
     */
    @ResultKey
    @GET("v1/mobileapi/feed/tag/keyword")
    Call<FeedTagResult> windowSearchTag(@Query("size") Integer size, @Query("keyword") String keyword);

    @ResultKey
    @GET("v1/mobileapi/common/date")
    Call<CommonDateResult> getCommonDate();

    @ResultKey
    @GET("v1/mobileapi/friend/celebration")
    Call<FriendListResult> getListOfCelebration();

    /**
     * Uses the same path as scorecardListSearch but filters by year, area and hole18Yn, with
     * roundNo as a paging value. Null arguments drop out, so size 20 with every other argument
     * null sends only size=20.
     */
    @ResultKey
    @GET("v1/mobileapi/game/scorecard")
    Call<GameListResult> scorecardList(@Query("size") Integer size, @Query("roundNo") Integer roundNo, @Query("year") String year, @Query("area") String area, @Query("hole18Yn") String hole18Yn);

    // 스코어카드 연도 목록
    @ResultKey
    @GET("v1/mobileapi/game/roundyears")
    Call<ScoreCardYear> scorecardListInYears();

    /**
     * Reuses the scorecard path with a ccName filter instead of year and area. The two requests
     * differ only in which query parameters are attached.
     */
    @ResultKey
    @GET("v1/mobileapi/game/scorecard")
    Call<GameListResult> scorecardListSearch(@Query("size") Integer size, @Query("ccName") String ccName);

    /**
     * roundNo is a primitive long here, unlike the Integer used by the scorecard list queries.
     * This path value can therefore never be null.
     */
    @ResultKey
    @GET("v1/mobileapi/game/scorecard/{roundNo}")
    Call<FeedDetailScorecardResult> scorecardDetail(@Path("roundNo") long roundNo);

    /**
     * feedYn joins the same size and roundNo pair as scorecardList. nasmoAttachList mirrors this
     * shape with a Long nasmoNo.
     */
    @ResultKey
    @GET("v1/mobileapi/game/scorecard/attach")
    Call<AttachScorecardResult> scorecardAttachList(@Query("size") Integer size, @Query("roundNo") Integer roundNo, @Query("feedYn") String feedYn);

    // 홀인원 트리
    @ResultKey
    @GET("v1/mobileapi/game/holeinone/new")
    Call<HoleInOneTreeResult> holeInOneTree(@Query("userNo") int userNo, @Query("limitYn") String limitYn);

    /**
     * year is a String placed in the path and URL-encoded by Retrofit. area is an optional query
     * that is dropped when null.
     */
    @ResultKey
    @GET("v1/mobileapi/user/record/{year}")
    Call<GameRecordYearResult> recordYearList(@Path("year") String year, @Query("area") String area);

    /**
     * Each badge count call here passes a viewDate query. Only getBadgeCountMessage and
     * getBadgeCountAllService add further parameters.
     */
    @ResultKey
    @GET("v1/mobileapi/notification/unread")
    Call<BadgeCountNotiResult> getBadgeCountNoti(@Query("viewDate") String viewDate);

    /**
     * div is a primitive int, so it is always sent, even as 0. A null viewDate is simply omitted.
     */
    @ResultKey
    @GET("v1/mobileapi/message/unread")
    Call<BadgeCountMessageResult> getBadgeCountMessage(@Query("div") int div, @Query("viewDate") String viewDate);

    /**
     * Returns the nested CouponResult.CouponCount type and, unlike the neighbouring notification
     * and message counts, carries no ResultKey annotation.
     */
    @GET("v1/mobileapi/coupon/unread")
    Call<CouponResult.CouponCount> getBadgeCountCoupon(@Query("viewDate") String viewDate);

    /**
     * platform is a primitive int and always present in the query. type, appVersion and viewDate
     * are dropped when null, and no ResultKey annotation is applied.
     */
    @GET("v1/mobileapi/launchpad/badge/count")
    Call<BadgeCountMenuResult> getBadgeCountAllService(@Query("platform") int platform, @Query("type") String type, @Query("appVersion") String appVersion, @Query("viewDate") String viewDate);

    /**
     * Maps into the nested FriendJoinCount type and, like the coupon count, has no ResultKey
     * annotation.
     */
    @GET("v1/mobileapi/friend/request/count")
    Call<BadgeCountFriendJoinReqeust.FriendJoinCount> getBadgeCountJoinRequestCount(@Query("viewDate") String viewDate);

    @ResultKey
    @GET("v1/mobileapi/feed/timeline/unread")
    Call<BadgeCountFeedResult> getBadgeCountFeed(@Query("viewDate") String viewDate);

    // 회원 설정
    @ResultKey
    @PATCH("v1/mobileapi/config/member")
    Call<ApiPatchCommonResult> updateConfigMember(@Body Map data);

    /**
     * Reads the config/member path that updateConfigMember patches. userNo is a primitive int, so
     * the query always carries it.
     */
    @ResultKey
    @GET("v1/mobileapi/config/member")
    Call<UserConfigResult> getConfigMember(@Query("userNo") int userNo);

    // 통계 분석
    @ResultKey
    @GET("v1/mobileapi/analysis/compare/{targetUserNo}")
    Call<AnalysisCompareResult> getCompareResult(@Path("targetUserNo") Integer targetUserNo, @Query("allYn") String allYn);

    /**
     * Pages history by size and roundNo while the compared user is fixed in the path. A null
     * targetUserNo makes Retrofit throw before any request is sent.
     */
    @ResultKey
    @GET("v1/mobileapi/analysis/compare/history/{targetUserNo}")
    Call<AnalysisCompareListResult> getCompareHistory(@Path("targetUserNo") Integer targetUserNo, @Query("size") Integer size, @Query("roundNo") Integer roundNo);

    // 나스모
    @ResultKey
    @GET("v1/mobileapi/game/nasmo")
    Call<GameListResult> nasmoList(@Query("size") Integer size, @Query("nasmoNo") Long nasmoNo, @Query("filter") Integer filter, @Query("replayYn") String replayYn, @Query("clubType") String clubType);

    /**
     * Takes a Long path value, matching the Long nasmoNo of nasmoList and nasmoAttachList rather
     * than the Integer ids used elsewhere.
     */
    @ResultKey
    @GET("v1/mobileapi/game/nasmo/{nasmoNo}")
    Call<NasmoDetailResult> nasmoDetail(@Path("nasmoNo") Long nasmoNo);

    @ResultKey
    @GET("v1/mobileapi/game/nasmo/attach")
    Call<AttachNasmoResult> nasmoAttachList(@Query("size") Integer size, @Query("nasmoNo") Long nasmoNo, @Query("feedYn") String feedYn);

    /**
     * The Java parameter named status is sent as the div query parameter. The wire name comes from
     * the annotation, so renaming the argument alters nothing on the request.
     */
    @ResultKey
    @GET("v1/mobileapi/message")
    Call<ChatListResult> chatList(
            @Query("size") Integer size,
            @Query("messageNo") Integer messageNo,
            @Query("div") Integer status
    );

    /**
     * Uses GET with only a div query, yet decodes into the same ApiPatchCommonResult type the
     * write calls return.
     */
    @ResultKey
    @GET("v1/mobileapi/message/check")
    Call<ApiPatchCommonResult> readAllMessage(@Query("div") Integer div);

    @ResultKey
    @GET("v1/mobileapi/message/{messageNo}")
    Call<MessageDetailResult> getMessageDetail(@Path("messageNo") Integer messageNo);

    /**
     * hasBody false is the HTTP annotation's default, so this DELETE carries only the path id.
     */
    @ResultKey
    @HTTP(method = "DELETE", path = "v1/mobileapi/message/{messageNo}", hasBody = false)
    Call<ApiPatchCommonResult> deleteMessage(@Path("messageNo") Integer messageNo);

    /**
     * Retrofit's plain DELETE annotation cannot carry a Body. The generic HTTP annotation with
     * hasBody true is what lets this request send the data map; without that flag Retrofit rejects
     * the method.
     */
    @ResultKey
    @HTTP(method = "DELETE", path = "v1/mobileapi/message/all", hasBody = true)
    Call<ApiPatchCommonResult> deleteAllMessage(@Body HashMap data);

    /**
     * The report details travel in the body map and the message in the path. reportUser below uses
     * the same split for a user.
     */
    @ResultKey
    @PATCH("v1/mobileapi/message/report/{messageNo}")
    Call<ApiPatchCommonResult> reportMessage(@Path("messageNo") Integer messageNo, @Body HashMap data);

    @ResultKey
    @PATCH("v1/mobileapi/user/report/{targetUserNo}")
    Call<ApiPatchCommonResult> reportUser(@Path("targetUserNo") Integer targetUserNo, @Body HashMap data);

    /**
     * getMessageDetail reads message/{id} with a message number, while this PATCH writes to the
     * same shape with a user number. The verb decides which.
     */
    @ResultKey
    @PATCH("v1/mobileapi/message/{targetUserNo}")
    Call<ChatSendResult> sendChatMessage(@Path("targetUserNo") Integer targetUserNo, @Body HashMap data);

    /**
     * The body map comes before the clubNo path argument here, the reverse of every other method
     * pairing a Path and a Body. Callers must pass data first.
     */
    @ResultKey
    @PATCH("v1/mobileapi/message/club/invite/{clubNo}")
    Call<ApiPatchCommonResult> sendInviteMessage(@Body HashMap data, @Path("clubNo") Integer clubNo);


    // 닉네임 변경
    @POST("rest/call/POST::=member=update=nickname")
    Call<CellPhoneRawResult> changeNickName(@Body HashMap data);


    /**
     * Takes no user argument, whereas getTargetProfile adds the user number as a path segment.
     * Both decode into ProfileResult.
     */
    @ResultKey
    @GET("v1/mobileapi/profile")
    Call<ProfileResult> getProfile();

    @ResultKey
    @GET("v1/mobileapi/ghost/keep/{ghostNo}")
    Call<GhostResult> getGhostDetail(@Path("ghostNo") Integer ghostNo);

    /**
     * Hits the public/card path that getFeedCardList reaches with viewType card, but sends tag in
     * place of the sort, gender and filter parameters.
     */
    @ResultKey
    @GET("v1/mobileapi/feed/public/card")
    Call<FeedListResult> getTagList(
            @Query("size") Integer size,
            @Query("tag") String tag,
            @Query("feedNo") Integer feedNo
    );

    /**
     * Pages a given user's timeline by size and feedNo. As with the other feed lists, a null
     * feedNo is left out of the query.
     */
    @ResultKey
    @GET("v1/mobileapi/feed/user/timeline/{targetUserNo}")
    Call<FeedListResult> feedUserProfile(@Path("targetUserNo") Integer targetUserNo, @Query("size") Integer size, @Query("feedNo") Integer feedNo);

    @ResultKey
    @GET("v1/mobileapi/feed/tag/keyword")
    Call<HashTagAutoCompleteResult> hashTagAutoComplete(@Query("size") Integer size, @Query("keyword") String keyword);


    /**
     * FormUrlEncoded sends the five Field values as the form body of this POST. Retrofit omits a
     * null field value, and it requires at least one Field parameter on such a method.
     */
    @ApiUrl(apiUrl = "https://app.fairway.example/apps/manage/ads_list")
    @FormUrlEncoded
    @POST("manage/ads_list")
    Call<EventPopupResult> getAdList(
            @Field("GZ_SESSION_ID") String GZ_SESSION_ID,
            @Field("osName") String osName,
            @Field("appId") String appId,
            @Field("ic") String ic,
            @Field("appVersion") String appVersion
    );

    /**
     * Each entry of params becomes a query parameter. Retrofit throws if the map, a key or a value
     * is null, so callers must filter null entries first.
     */
    @ApiUrl(apiUrl = "https://app.fairway.example/apps/manage/ads_view")
    @GET("manage/ads_view")
    Call<ApiCommonResult> getAdView(@QueryMap Map<String, String> params);

    /**
     * Follows the same QueryMap rules as getAdView, differing only in the ads_click path.
     */
    @ApiUrl(apiUrl = "https://app.fairway.example/apps/manage/ads_click")
    @GET("manage/ads_click")
    Call<ApiCommonResult> getAdClick(@QueryMap Map<String, String> params);

    /**
     * Pairs an ApiUrl annotation with a short relative path and has no ResultKey, as do the ad
     * calls, checkMaintenance and urlParsing.
     */
    @ApiUrl(apiUrl = "https://app.fairway.example/service/mobileapp/version")
    @GET("version")
    Call<AppVersionResult> checkVersion(@Query("os") String os);

    @ApiUrl(apiUrl = "https://app.fairway.example/service/mobileapp/status")
    @GET("status")
    Call<MaintenanceResult> checkMaintenance();

    /**
     * careerType and keyword are both optional queries. A null keyword drops out of the URL rather
     * than being sent empty.
     */
    @ResultKey
    @GET("v1/mobileapi/user/career/search")
    Call<CareerListResult> getSearchCareers(@Query("careerType") String careerType, @Query("keyword") String keyword);

    @ResultKey
    @GET("v1/mobileapi/user/career")
    Call<CareerListResult> getMyCareers();

    /**
     * Needs HTTP with hasBody true for the same reason as deleteAllMessage. The career to remove
     * is identified inside the map, not the path.
     */
    @ResultKey
    @HTTP(method = "DELETE", path = "v1/mobileapi/user/career", hasBody = true)
    Call<ApiPatchCommonResult> removeMyCareer(@Body Map data);

    /**
     * PATCHes the career path that getMyCareers reads and removeMyCareer deletes, returning a
     * single CareerResult.
     */
    @ResultKey
    @PATCH("v1/mobileapi/user/career")
    Call<CareerResult> updateMyCareer(@Body Map data);

    /**
     * IntRange is an Android lint annotation: it flags constant page values below 1 or size values
     * below 30 at build time but adds no runtime check. Both bounds are inclusive, so page 1 with
     * size 30 passes while size 20 is flagged. Both values are primitives and always sent.
     */
    @ResultKey
    @GET("v1/mobileapi/friend/search")
    Call<FriendListResult> getSearchFriends(@Query("keyword") String keyword, @Query("careerName") String careerName, @Query("page") @IntRange(from = 1) int page, @Query("size") @IntRange(from = 30) int size);

    /**
     * Annotation order does not matter to Retrofit. This bodied DELETE targets the recommend path
     * that getListOfRecommendFriend reads.
     */
    @HTTP(method = "DELETE", path = "v1/mobileapi/friend/v2/recommend", hasBody = true)
    @ResultKey
    Call<ApiPatchCommonResult> removeRecommendFriend(@Body Map data);

    @ResultKey
    @GET("v1/mobileapi/user/status/info")
    Call<MyProfileMyStatus> getMyStatus(@Query("userNo") int userNo);

    @ResultKey
    @GET("v1/mobileapi/club/member/grade/{clubNo}")
    Call<ClubMemberResult> getClubMemeberGrade(@Path("clubNo") Integer clubNo);


    /**
     * Uses the same size and feedNo paging as the user timeline, scoped by the clubNo path
     * segment.
     */
    @ResultKey
    @GET("v1/mobileapi/feed/club/{clubNo}")
    Call<FeedListResult> getClubFeedTimeLine(
            @Path("clubNo") Integer clubNo,
            @Query("size") Integer size,
            @Query("feedNo") Integer feedNo
    );

    @ResultKey
    @GET("v1/mobileapi/club/battleinfoimage")
    Call<ClubTournamentImageResult> getClubTournamentImage(@Query("wtrCode") Integer wtrCode);

    /**
     * 피드 신고
     *
     * @param data
     ****/
    @ResultKey
    @PATCH("v1/mobileapi/feed/report/{feedNo}")
    Call<ApiPatchCommonResult> feedReport(@Path("feedNo") Integer feedNo, @Body HashMap data);

    /**
     * 피드 권한 수정
     *
     * @param data
     ****/
    @ResultKey
    @PATCH("v1/mobileapi/feed/auth/{feedNo}")
    Call<ApiPatchCommonResult> feedAuthModify(@Path("feedNo") Integer feedNo, @Body HashMap data);

    /**
     * Deletes by path only; the comment-level delete below adds a second segment for the comment
     * no.
     */
    @ResultKey
    @HTTP(method = "DELETE", path = "v1/mobileapi/feed/{feedNo}", hasBody = false)
    Call<ApiPatchCommonResult> feedDelete(@Path("feedNo") Integer feedNo);

    /**
     * Both path values must be non-null. A null no makes Retrofit throw while building the
     * request.
     */
    @ResultKey
    @HTTP(method = "DELETE", path = "v1/mobileapi/feed/comment/{feedNo}/{no}", hasBody = false)
    Call<ApiPatchCommonResult> feedCommentDelete(@Path("feedNo") Integer feedNo, @Path("no") Integer no);

    @ResultKey
    @PATCH("v1/mobileapi/feed/comment/report/{feedNo}/{no}")
    Call<ApiPatchCommonResult> feedCommentReport(@Path("feedNo") Integer feedNo, @Path("no") Integer no, @Body HashMap data);

    /**
     * Pages with size and no like the comment list. notificaitonDelete also names its path value
     * no.
     */
    @ResultKey
    @GET("v1/mobileapi/notification")
    Call<NotificationResult> notificationList(@Query("size") Integer size, @Query("no") Integer no);

    @ResultKey
    @HTTP(method = "DELETE", path = "v1/mobileapi/notification/{no}", hasBody = false)
    Call<ApiPatchCommonResult> notificaitonDelete(@Path("no") Integer no);

    /**
     * The paging value here is likeNo rather than feedNo.
     */
    @ResultKey
    @GET("v1/mobileapi/feed/my/like")
    Call<FeedListResult> feedMyLike(
            @Query("size") Integer size,
            @Query("likeNo") Integer likeNo
    );

    @ResultKey
    @GET("v1/mobileapi/common/alert/message/{type}")
    Call<CommonMessageAlertResult> commonAlertMessage(@Path("type") String type);

    /**
     * The target url is passed as a query value. Retrofit escapes its ampersands and equals signs,
     * so the whole address stays one parameter.
     */
    @ApiUrl(apiUrl = "https://app.fairway.example/service/mobileapp/ogscraper")
    @GET("ogscraper")
    Call<WebFeedResult> urlParsing(@Query("url") String url);


    @ResultKey
    @GET("v1/mobileapi/cc")
    Call<FieldNasmoCCResult> fieldNasmoCC(@Query("size") Integer size, @Query("keyword") String keyword);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, discarding any
     * path segments of the base URL, unlike the relative paths elsewhere. The PATCH below shares
     * this name, and Java picks between the two by argument type: an int here, a Map there.
     */
    @GET("/v1/gz-memberapi/condition/ta/users/{userNo}/companies/agreed")
    Call<ApiEntityResult<CompainesAgreed>> userCompainesAgreed(@Path("userNo") int userNo);

    /**
     * This overload writes through a PATCH body and decodes into ApiEntityResult with a String
     * payload. Neither overload carries ResultKey.
     */
    @PATCH("v1/mobileapi/user/member/agree")
    Call<ApiEntityResult<String>> userCompainesAgreed(@Body Map data);

    // 시스템 알림 상태 변경
    @ResultKey
    @FormUrlEncoded
    @POST("v1/gz-pushtrack/push/track/setting/alarm")
    Call<SystemNotiStatusModel> updateSystemNotificationStatus(@Field("userNo") String userNo, @Field("alarm") String alarm, @Field("appId") String appId, @Field("level") String level);

    /**
     * Sends a raw Map body like the other PATCH writes, so the content of the request is set
     * entirely by the keys the caller puts in it.
     */
    @ResultKey
    @PATCH("v1/mobileapi/user/book/sync")
    Call<ApiPatchCommonResult> updateBookSync(@Body Map data);

}
