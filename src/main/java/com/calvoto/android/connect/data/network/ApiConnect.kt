/*
 * Declares, as a Retrofit service, the HTTP endpoints behind the connect features. These cover
 * search and recommendations, club and field rounds, members, notices and votes with their
 * comments, albums, events, network settings, push settings and tokens, policies, and the user's
 * own lists. Each method only returns a Call, so nothing is sent until the caller executes or
 * enqueues it, and a Call runs once, so a retry needs clone(). Every path is relative and resolves
 * against the base URL of the Retrofit instance that creates this interface. Most resources sit
 * under a connectNo path segment, and two reads also have an overload that finds the resource by
 * chat room id.
 */
package com.calvoto.android.connect.data.network

import com.calvoto.android.connect.data.network.client.WithCache
import com.calvoto.android.connect.data.network.model.connect.AlbumDetailRes
import com.calvoto.android.connect.data.network.model.connect.AlbumListRes
import com.calvoto.android.connect.data.network.model.connect.CategoryRes
import com.calvoto.android.connect.data.network.model.connect.ClubConnectRecommendsRes
import com.calvoto.android.connect.data.network.model.connect.ClubConnectSearchRes
import com.calvoto.android.connect.data.network.model.connect.ClubInfoList
import com.calvoto.android.connect.data.network.model.connect.ClubInfoReq
import com.calvoto.android.connect.data.network.model.connect.ClubInfoRes
import com.calvoto.android.connect.data.network.model.connect.ClubRoundsRes
import com.calvoto.android.connect.data.network.model.connect.ClubUpdateReq
import com.calvoto.android.connect.data.network.model.connect.CommentListRes
import com.calvoto.android.connect.data.network.model.connect.ConnectChatList
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.ConnectInitializeRes
import com.calvoto.android.connect.data.network.model.connect.ConnectJoinReq
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundList
import com.calvoto.android.connect.data.network.model.connect.CourseInfoRes
import com.calvoto.android.connect.data.network.model.connect.DeadlineRes
import com.calvoto.android.connect.data.network.model.connect.EventAttributRes
import com.calvoto.android.connect.data.network.model.connect.EventCategoriesRes
import com.calvoto.android.connect.data.network.model.connect.EventItemRes
import com.calvoto.android.connect.data.network.model.connect.EventRegistReq
import com.calvoto.android.connect.data.network.model.connect.FieldInfoReq
import com.calvoto.android.connect.data.network.model.connect.FieldInfoRes
import com.calvoto.android.connect.data.network.model.connect.FieldUpdateReq
import com.calvoto.android.connect.data.network.model.connect.FriendInfoRes
import com.calvoto.android.connect.data.network.model.connect.GconnectAddressSidoRes
import com.calvoto.android.connect.data.network.model.connect.HashtagRankList
import com.calvoto.android.connect.data.network.model.connect.ImageRegisterReq
import com.calvoto.android.connect.data.network.model.connect.LocalNetworkSummary
import com.calvoto.android.connect.data.network.model.connect.MemberActiveSummaryRes
import com.calvoto.android.connect.data.network.model.connect.MemberInfoDetailReq
import com.calvoto.android.connect.data.network.model.connect.MemberInfoDetailRes
import com.calvoto.android.connect.data.network.model.connect.MemberInfoRes
import com.calvoto.android.connect.data.network.model.connect.MyConnectRecord
import com.calvoto.android.connect.data.network.model.connect.NetworkDetailRes
import com.calvoto.android.connect.data.network.model.connect.NetworkImageReq
import com.calvoto.android.connect.data.network.model.connect.NetworkInviteReq
import com.calvoto.android.connect.data.network.model.connect.NetworkRegisterReq
import com.calvoto.android.connect.data.network.model.connect.NetworkRoundSettingsReq
import com.calvoto.android.connect.data.network.model.connect.NetworkSettingDetailRes
import com.calvoto.android.connect.data.network.model.connect.NetworkUpdateReq
import com.calvoto.android.connect.data.network.model.connect.NotificationCommentInfoReq
import com.calvoto.android.connect.data.network.model.connect.NotificationCommentInfoRes
import com.calvoto.android.connect.data.network.model.connect.NotificationInfoReq
import com.calvoto.android.connect.data.network.model.connect.NotificationInfoRes
import com.calvoto.android.connect.data.network.model.connect.NotificationListRes
import com.calvoto.android.connect.data.network.model.connect.PolicyAgreeInfoRes
import com.calvoto.android.connect.data.network.model.connect.PushConfigReq
import com.calvoto.android.connect.data.network.model.connect.PushConfigRes
import com.calvoto.android.connect.data.network.model.connect.PushTokenReq
import com.calvoto.android.connect.data.network.model.connect.PushTokenRes
import com.calvoto.android.connect.data.network.model.connect.ResourceInfoRes
import com.calvoto.android.connect.data.network.model.connect.ResponseSupport
import com.calvoto.android.connect.data.network.model.connect.RoundConnectRecommendsRes
import com.calvoto.android.connect.data.network.model.connect.RoundConnectSearchRes
import com.calvoto.android.connect.data.network.model.connect.UserDetailRes
import com.calvoto.android.connect.data.network.model.connect.VideoRegisterReq
import com.calvoto.android.connect.data.network.model.connect.VoteInfoReq
import com.calvoto.android.connect.data.network.model.connect.VotingCommentInfoReq
import com.calvoto.android.connect.data.network.model.connect.VotingCommentInfoRes
import com.calvoto.android.connect.data.network.model.connect.VotingInfoReq
import com.calvoto.android.connect.data.network.model.connect.VotingInfoRes
import com.calvoto.android.connect.data.network.model.connect.VotingListRes
import com.calvoto.android.connect.data.network.model.connect.WinnerCommentReq
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Callers are Kotlin, so default argument values below are filled in at the call site and reach
 * Retrofit as ordinary values that are sent like explicit ones. Retrofit leaves a query parameter
 * out of the URL only when its value is null.
 */
interface ApiConnect {
    @GET("initialize")
    fun initialize(): Call<ConnectInitializeRes>

    /**
     * The nullable filters age, bcode, bgrade and size are dropped when null, while keyword and
     * offset are always sent. For example, keyword "a", offset 0 and nulls elsewhere yield
     * club/search?keyword=a&offset=0.
     */
    @GET("club/search")
    fun clubSearch(
        @Query("keyword") keyword: String,
        @Query("age") age: Int?,
        @Query("bcode") bcode: String?,
        @Query("bgrade") bgrade: Int?,
        @Query("offset") offset: Int,
        @Query("size") size: Int?
    ): Call<ClubConnectSearchRes>

    /**
     * This albumList overload puts imageNo in the path and needs all four arguments. A
     * three-argument call such as albumList(1, 5L, 10) binds to the list overload below, with 10
     * taken as size.
     */
    @GET("{connectNo}/album/{imageNo}")
    fun albumList(
        @Path("connectNo") connectNo: Int,
        @Path("imageNo") imageNo: Long,
        @Query("range") range: Int,
        @Query("size") size: Int
    ): Call<AlbumDetailRes>

    /**
     * Pages the album by offset. Because size defaults to 100, albumList(7, 0L) requests
     * 7/album?offset=0&size=100.
     */
    @GET("{connectNo}/album")
    fun albumList(
        @Path("connectNo") connectNo: Int,
        @Query("offset") offset: Long,
        @Query("size") size: Int = 100
    ): Call<AlbumListRes>

    /**
     * categoryNo defaults to -3 and is always sent, so a call giving only offset 0 and size 20
     * still carries categoryNo=-3.
     */
    @GET("round/recommends")
    fun roundRecommend(
        @Query("offset") offset: Int,
        @Query("size") size: Int,
        @Query("categoryNo") categoryNo: Int = -3
    ): Call<RoundConnectRecommendsRes>

    /**
     * category comes first but has a default, and offset and size have none. A positional call
     * must therefore pass category too, and the default "recommend" applies only when offset and
     * size are named.
     */
    @GET("club/recommends")
    fun moimRecommend(
        @Query("category") category: String = "recommend",
        @Query("offset") offset: Int,
        @Query("size") size: Int
    ): Call<ClubConnectRecommendsRes>

    /**
     * All three values are non-null Ints, so each is always in the query string.
     */
    @GET("round/deadline")
    fun roundConnectDeadline(
        @Query("filter") filter: Int,
        @Query("offset") offset: Int,
        @Query("size") size: Int
    ): Call<DeadlineRes>

    @GET("hashtags/popular")
    fun hashtagsPopular(): Call<HashtagRankList>

    /**
     * Returns a bare JSON array rather than a wrapper object, so the converter must read a list at
     * the top level.
     */
    @GET("round/recommends/category")
    fun roundRecommendCategory(): Call<List<CategoryRes>>

    /**
     * Retrofit repeats a List query once per element, so connectType listOf(1, 2) sends
     * connectType=1&connectType=2. An empty list sends no connectType key at all.
     */
    @GET("round/search")
    fun roundSearch(
        @Query("keyword") keyword: String,
        @Query("connectType") connectType: List<Int>,
        @Query("offset") offset: Int,
        @Query("size") size: Int
    ): Call<RoundConnectSearchRes>

    /**
     * connectNo is the whole relative path, so connectDetail(42) requests 42 under the base URL.
     * The overload below returns the same type and is picked when a String is passed.
     */
    @GET("{connectNo}")
    fun connectDetail(@Path("connectNo") connectNo: Int): Call<ConnectCommonRes>

    /**
     * Requests the fixed segment 0 and names the connect through the chatroomId query instead.
     * Kotlin selects this overload by its String argument.
     */
    @GET("0")
    fun connectDetail(@Query("chatroomId") chatroomId: String): Call<ConnectCommonRes>

    /**
     * This GET has no body, so Retrofit adds the declared Content-Type as a plain request header.
     * The same FieldInfoRes model is returned by the register and modify calls below.
     */
    @GET("{connectNo}/field")
    @Headers("Content-Type:application/json")
    fun fieldRound(@Path("connectNo") connectNo: Int): Call<FieldInfoRes>

    /**
     * When a body is present, Retrofit labels it with the declared Content-Type instead of the
     * converter's media type.
     */
    @Headers("Content-Type:application/json")
    @POST("field")
    fun fieldRoundRegister(@Body request: FieldInfoReq): Call<FieldInfoRes>

    /**
     * Creation posts to field with no connectNo, while modification addresses the existing field
     * round by connectNo and sends a separate FieldUpdateReq model.
     */
    @Headers("Content-Type:application/json")
    @PUT("{connectNo}/field")
    fun fieldRoundModify(@Path("connectNo") connectNo: Int, @Body request: FieldUpdateReq): Call<FieldInfoRes>

    @GET("{connectNo}/members")
    fun memberList(@Path("connectNo") connectNo: Int): Call<List<MemberInfoRes>>

    /**
     * connectNo fills the first path segment and userNo the last, so memberInfo(3, 9) requests
     * 3/member/9.
     */
    @GET("{connectNo}/member/{userNo}")
    fun memberInfo(@Path("connectNo") connectNo: Int, @Path("userNo") userNo: Int): Call<MemberInfoRes>

    /**
     * Unlike most calls here, connectNo travels as a query value rather than a path segment,
     * giving friend/invite?connectNo=..&type=..
     */
    @GET("friend/invite")
    fun friendInviteList(
        @Query("connectNo") connectNo: Int,
        @Query("type") type: Int
    ): Call<List<FriendInfoRes>>

    @GET("user/{userNo}")
    fun userInfo(@Path("userNo") userNo: Int): Call<UserDetailRes>

    /**
     * The parameter named page is sent under the offset key, the key the other list calls use.
     * notificationCommentList, votingList and votingCommentList do the same.
     */
    @GET("{connectNo}/notifications")
    fun notificationList(
        @Path("connectNo") connectNo: Int,
        @Query("offset") page: Int,
        @Query("size") size: Int
    ): Call<NotificationListRes>

    @GET("{connectNo}/notification/{notificationNo}")
    fun notificationDetail(
        @Path("connectNo") connectNo: Int,
        @Path("notificationNo") notificationNo: Int
    ): Call<NotificationInfoRes>

    /**
     * CommentListRes is generic. Here its items parse as NotificationCommentInfoRes, while
     * votingCommentList reuses the wrapper with VotingCommentInfoRes.
     */
    @GET("{connectNo}/notification/{notificationNo}/comments")
    fun notificationCommentList(
        @Path("connectNo") connectNo: Int,
        @Path("notificationNo") notificationNo: Int,
        @Query("offset") page: Int,
        @Query("size") size: Int
    ): Call<CommentListRes<NotificationCommentInfoRes>>

    /**
     * The body precedes the path argument in the signature, but Retrofit binds by annotation, not
     * position, so the order does not change the URL. The same NotificationInfoReq model is sent
     * by notificationUpdate.
     */
    @Headers("Content-Type:application/json")
    @POST("{connectNo}/notification")
    fun notificationRegister(
        @Body body: NotificationInfoReq,
        @Path("connectNo") connectNo: Int
    ): Call<NotificationInfoRes>

    @Headers("Content-Type:application/json")
    @PUT("{connectNo}/notification/{notificationNo}")
    fun notificationUpdate(
        @Body body: NotificationInfoReq,
        @Path("connectNo") connectNo: Int,
        @Path("notificationNo") notificationNo: Int
    ): Call<NotificationInfoRes>

    /**
     * Deletes and other actions with no dedicated reply model share ResponseSupport as their
     * result type.
     */
    @DELETE("{connectNo}/notification/{notificationNo}")
    fun notificationDelete(
        @Path("connectNo") connectNo: Int,
        @Path("notificationNo") notificationNo: Int
    ): Call<ResponseSupport>

    @Headers("Content-Type:application/json")
    @POST("{connectNo}/notification/{notificationNo}/comment")
    fun notificationCommentRegister(
        @Body body: NotificationCommentInfoReq,
        @Path("connectNo") connectNo: Int,
        @Path("notificationNo") notificationNo: Int
    ): Call<NotificationCommentInfoRes>

    /**
     * commentNo is the first argument but fills the last path segment, so
     * notificationCommentDelete(5, 1, 2) goes to 1/notification/2/comment/5.
     */
    @DELETE("{connectNo}/notification/{notificationNo}/comment/{commentNo}")
    fun notificationCommentDelete(
        @Path("commentNo") commentNo: Int,
        @Path("connectNo") connectNo: Int,
        @Path("notificationNo") notificationNo: Int
    ): Call<ResponseSupport>

    @Headers("Content-Type:application/json")
    @POST("{connectNo}/notification/{notificationNo}/share")
    fun shareNotice(
        @Path("connectNo") connectNo: Int,
        @Path("notificationNo") notificationNo: Int
    ): Call<ResponseSupport>

    /**
     * Creation sends ClubInfoReq, and moimModify sends a different model, ClubUpdateReq. Both
     * return ClubInfoRes.
     */
    @Headers("Content-Type:application/json")
    @POST("club")
    fun moimRegister(@Body request: ClubInfoReq): Call<ClubInfoRes>

    @Headers("Content-Type:application/json")
    @PUT("{connectNo}/club")
    fun moimModify(@Path("connectNo") connectNo: Int, @Body request: ClubUpdateReq): Call<ClubInfoRes>

    /**
     * The reply has the same List<MemberInfoDetailRes> shape that moimMembers returns.
     */
    @Headers("Content-Type:application/json")
    @PUT("{connectNo}/club/members")
    fun updateMoimMembers(@Body body: MemberInfoDetailReq, @Path("connectNo") connectNo: Int): Call<List<MemberInfoDetailRes>>

    @GET("{connectNo}/club/members")
    fun moimMembers(@Path("connectNo") connectNo: Int): Call<List<MemberInfoDetailRes>>

    /**
     * The path is members/active/summary under connectNo, without the club segment used by the two
     * calls above.
     */
    @GET("{connectNo}/members/active/summary")
    fun moimMemberSummary(@Path("connectNo") connectNo: Int): Call<MemberActiveSummaryRes>

    /**
     * startDate and endDate default to 0 and are always sent, so a call with only offset and size
     * adds startDate=0&endDate=0. The parameter named filter goes out as repeatType, and only when
     * it is non-null.
     */
    @GET("{connectNo}/club/rounds")
    fun moimRoundList(
        @Path("connectNo") connectNo: Int,
        @Query("offset") offset: Int,
        @Query("size") size: Int,
        @Query("startDate") startDate: Long = 0L,
        @Query("endDate") endDate: Long = 0L,
        @Query("repeatType") filter: Int? = null,
    ): Call<ClubRoundsRes>

    /**
     * All three values are required, and startDate is a Long like the date bounds of
     * moimRoundList.
     */
    @GET("my/records")
    fun myRoundRecordList(
        @Query("connectType") connectType: Int,
        @Query("size") size: Int,
        @Query("startDate") startDate: Long
    ): Call<MyConnectRecord>

    /**
     * The reply is parsed as MemberInfoRes, the same model that memberInfo and memberList return.
     */
    @Headers("Content-Type:application/json")
    @POST("{connectNo}/join")
    fun connectJoin(
        @Body body: ConnectJoinReq?,
        @Path("connectNo") connectNo: Int
    ): Call<MemberInfoRes>

    @GET("address/sidos")
    fun sidoList(): Call<List<GconnectAddressSidoRes>>

    /**
     * Photo and video uploads share the album path and differ only in the last segment and the
     * request model. Both return ResponseSupport.
     */
    @Headers("Content-Type:application/json")
    @POST("{connectNo}/album/photo")
    fun photoRegister(
        @Path("connectNo") connectNo: Int,
        @Body body: ImageRegisterReq
    ): Call<ResponseSupport>

    @Headers("Content-Type:application/json")
    @POST("{connectNo}/album/video")
    fun videoRegister(
        @Path("connectNo") connectNo: Int,
        @Body body: VideoRegisterReq
    ): Call<ResponseSupport>

    @GET("{connectNo}/votings")
    fun votingList(
        @Path("connectNo") connectNo: Int,
        @Query("filter") filter: Int,
        @Query("offset") page: Int,
        @Query("size") size: Int
    ): Call<VotingListRes>

    @Headers("Content-Type:application/json")
    @POST("{connectNo}/voting")
    fun votingRegister(
        @Body body: VotingInfoReq,
        @Path("connectNo") connectNo: Int
    ): Call<VotingInfoRes>

    /**
     * Casting a vote uses POST and changing it uses PUT, on the same URL with the same
     * VoteInfoReq. Only the HTTP method tells the server which action is meant.
     */
    @Headers("Content-Type:application/json")
    @POST("{connectNo}/voting/{votingNo}/vote")
    fun votingVote(
        @Body body: VoteInfoReq,
        @Path("connectNo") connectNo: Int,
        @Path("votingNo") votingNo: Int
    ): Call<ResponseSupport>

    @Headers("Content-Type:application/json")
    @PUT("{connectNo}/voting/{votingNo}/vote")
    fun votingVoteUpdate(
        @Body body: VoteInfoReq,
        @Path("connectNo") connectNo: Int,
        @Path("votingNo") votingNo: Int
    ): Call<ResponseSupport>

    @GET("{connectNo}/voting/{votingNo}")
    fun votingDetail(
        @Path("connectNo") connectNo: Int,
        @Path("votingNo") votingNo: Int
    ): Call<VotingInfoRes>

    @DELETE("{connectNo}/voting/{votingNo}")
    fun votingDelete(
        @Path("connectNo") connectNo: Int,
        @Path("votingNo") votingNo: Int
    ): Call<ResponseSupport>

    @GET("{connectNo}/voting/{votingNo}/comments")
    fun votingCommentList(
        @Path("connectNo") connectNo: Int,
        @Path("votingNo") votingNo: Int,
        @Query("offset") page: Int,
        @Query("size") size: Int
    ): Call<CommentListRes<VotingCommentInfoRes>>

    @Headers("Content-Type:application/json")
    @POST("{connectNo}/voting/{votingNo}/comment")
    fun votingCommentRegister(
        @Body body: VotingCommentInfoReq,
        @Path("connectNo") connectNo: Int,
        @Path("votingNo") votingNo: Int
    ): Call<VotingCommentInfoRes>

    /**
     * As in notificationCommentDelete, commentNo is the first argument yet fills the last path
     * segment.
     */
    @DELETE("{connectNo}/voting/{votingNo}/comment/{commentNo}")
    fun votingCommentDelete(
        @Path("commentNo") commentNo: Int,
        @Path("connectNo") connectNo: Int,
        @Path("votingNo") votingNo: Int
    ): Call<ResponseSupport>

    @Headers("Content-Type:application/json")
    @POST("{connectNo}/voting/{votingNo}/share")
    fun shareVote(
        @Path("connectNo") connectNo: Int,
        @Path("votingNo") votingNo: Int
    ): Call<ResponseSupport>

    /**
     * Both config overloads use push/config. This PUT sends a PushConfigReq, and the GET below
     * reads the settings as a list; Kotlin tells them apart by whether a body argument is given.
     */
    @Headers("Content-Type:application/json")
    @PUT("push/config")
    fun config(@Body body: PushConfigReq): Call<ResponseSupport>

    @GET("push/config")
    fun config(): Call<List<PushConfigRes>>

    @GET("{connectNo}/event")
    fun networkEventList(@Path("connectNo") connectNo: Int): Call<List<EventItemRes>>

    /**
     * The detail reply is parsed as ResponseSupport rather than an event model, while the list
     * call above yields EventItemRes items.
     */
    @GET("{connectNo}/event/{eventNo}")
    fun networkEventDetail(
        @Path("connectNo") connectNo: Int,
        @Path("eventNo") eventNo: Int
    ): Call<ResponseSupport>

    @GET("{connectNo}/event/categories")
    fun networkEventCategories(@Path("connectNo") connectNo: Int): Call<List<EventCategoriesRes>>

    /**
     * eventType is a path segment after event/save. networkEventRegist below posts to event/save
     * itself with the EventRegistReq body.
     */
    @GET("{connectNo}/event/save/{eventType}")
    fun networkEventRegistInfo(
        @Path("connectNo") connectNo: Int,
        @Path("eventType") eventType: Int
    ): Call<EventAttributRes>

    @Headers("Content-Type:application/json")
    @POST("{connectNo}/event/save")
    fun networkEventRegist(
        @Path("connectNo") connectNo: Int,
        @Body body: EventRegistReq
    ): Call<ResponseSupport>

    /**
     * word is placed in the query string, so Retrofit URL-encodes it before sending.
     */
    @GET("forbidden/check")
    fun forbiddenCheck(@Query("word") word: String): Call<ResponseSupport>

    @WithCache
    @GET("resources/title")
    fun resourceConnectDefaultImages(): Call<List<ResourceInfoRes>>

    /**
     * id is a path segment with encoded left false, so Retrofit percent-encodes it and a slash
     * inside it cannot add segments.
     */
    @WithCache
    @GET("resources/{id}")
    fun resourceConnectResourceImages(@Path("id") id: String): Call<List<ResourceInfoRes>>

    /**
     * policyDetail and agreePolicy share the policy/{policyType} path. This GET reads the policy,
     * and agreePolicy is a POST with no body.
     */
    @GET("policy/{policyType}")
    fun policyDetail(@Path("policyType") policyType: String): Call<PolicyAgreeInfoRes>

    @POST("policy/{policyType}")
    fun agreePolicy(@Path("policyType") policyType: String): Call<ResponseSupport>

    @Headers("Content-Type:application/json")
    @POST("sendbird/push/gcm")
    fun registPushToken(@Body request: PushTokenReq): Call<PushTokenRes>

    /**
     * The token is percent-encoded into the path. This overload adds no session header of its own,
     * unlike the one that follows.
     */
    @DELETE("sendbird/push/gcm/{token}")
    fun unregistPushToken(@Path("token") token: String): Call<PushTokenRes>

    /**
     * Overload that sets the x-calvoto-session header per call, so the token can be unregistered
     * with a session given by the caller rather than whatever the client would otherwise attach;
     * Retrofit sends both headers if one is also added elsewhere.
     */
    @DELETE("sendbird/push/gcm/{token}")
    fun unregistPushToken(@Header("x-calvoto-session") sessionId: String, @Path("token") token: String): Call<PushTokenRes>

    /**
     * The reply uses NetworkSettingDetailRes, the same model that networkRoundSettingDetail reads.
     */
    @Headers("Content-Type:application/json")
    @PUT("{connectNo}/network/settings")
    fun updateNetworkInfo(@Path("connectNo") connectNo: Int, @Body body: NetworkUpdateReq): Call<NetworkSettingDetailRes>

    /**
     * roundSettingNo selects one round setting under the connect. The body, though listed first,
     * is bound by its annotation.
     */
    @Headers("Content-Type:application/json")
    @PUT("{connectNo}/round/setting/{roundSettingNo}")
    fun networkRoundUpdate(
        @Body body: NetworkRoundSettingsReq,
        @Path("connectNo") connectNo: Int,
        @Path("roundSettingNo") roundSettingNo: Int
    ): Call<ResponseSupport>

    @PUT("{connectNo}/leave")
    fun networkLeave(@Path("connectNo") connectNo: Int): Call<ResponseSupport>

    /**
     * The reply is a NetworkDetailRes, the same model that networkDetail and networkRegister
     * return.
     */
    @Headers("Content-Type:application/json")
    @POST("{connectNo}/join/nextweek")
    fun networkJoinNextWeek(@Path("connectNo") connectNo: Int): Call<NetworkDetailRes>

    @GET("{connectNo}/network/settings")
    fun networkRoundSettingDetail(@Path("connectNo") connectNo: Int): Call<NetworkSettingDetailRes>

    @Headers("Content-Type:application/json")
    @POST("network")
    fun networkRegister(@Body body: NetworkRegisterReq): Call<NetworkDetailRes>

    @Headers("Content-Type:application/json")
    @PUT("{connectNo}/network/image")
    fun networkImageUpdate(@Body body: NetworkImageReq, @Path("connectNo") connectNo: Int): Call<ResponseSupport>

    @Headers("Content-Type:application/json")
    @POST("{connectNo}/invite")
    fun networkInvite(@Body body: NetworkInviteReq, @Path("connectNo") connectNo: Int): Call<ResponseSupport>

    /**
     * Addresses the network by connectNo. The overload below reaches the same model through a chat
     * room id.
     */
    @GET("{connectNo}/network")
    fun networkDetail(@Path("connectNo") connectNo: Int): Call<NetworkDetailRes>

    /**
     * Like the String overload of connectDetail, this uses the fixed segment 0 and identifies the
     * network by the chatroomId query.
     */
    @GET("0/network")
    fun networkDetail(@Query("chatroomId") chatroomId: String): Call<NetworkDetailRes>

    @Headers("Content-Type:application/json")
    @POST("winner/comment")
    fun registWinnerComment(@Body body: WinnerCommentReq): Call<ResponseSupport>

    /**
     * myRoundList, myMoimList and myChatList all take required offset and size values, and each
     * returns its own list wrapper.
     */
    @GET("my/rounds")
    fun myRoundList(@Query("offset") offset: Int, @Query("size") size: Int): Call<ConnectRoundList>

    @GET("my/clubs")
    fun myMoimList(@Query("offset") offset: Int, @Query("size") size: Int): Call<ClubInfoList>

    @GET("my/connects")
    fun myChatList(@Query("offset") offset: Int, @Query("size") size: Int): Call<ConnectChatList>

    /**
     * status is a String path segment that Retrofit percent-encodes, so the value cannot add extra
     * path segments.
     */
    @Headers("Content-Type:application/json")
    @PUT("my/connect/{connectNo}/pin/{status}")
    fun connectPin(@Path("connectNo") connectNo: Int, @Path(value = "status") status: String): Call<ResponseSupport>

    @GET("my/local/network/summary")
    fun myLocalNetworkConnectSummary(): Call<LocalNetworkSummary>

    /**
     * All four ordering and software values are non-null Ints and are always sent. The reply is a
     * top-level JSON array.
     */
    @GET("course/search")
    fun courseSearch(
        @Query("keyword") keyword: String,
        @Query("orderMethod") orderMethod: Int,
        @Query("orderType") orderType: Int,
        @Query("software") software: Int
    ): Call<List<CourseInfoRes>>
}
