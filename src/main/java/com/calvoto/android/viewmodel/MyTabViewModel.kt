package com.calvoto.android.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.calvoto.android.data.model.MyProfileMyStatus
import com.calvoto.android.data.model.MyTabGolpingBuyHistoryCountModel
import com.calvoto.android.data.model.MyTabMarketBuyHistoryCountModel
import com.calvoto.android.data.model.MyTabPlusShopBuyCountModel
import com.calvoto.android.data.model.MyTabPlusShopCongratulationCountModel
import com.calvoto.android.data.model.MyTabPlusShopReceivedGiftModel
import com.calvoto.android.data.model.MyTabReservationFieldCountModel
import com.calvoto.android.data.model.MyTabReservationFieldListModel
import com.calvoto.android.data.model.MyTabReservationScreenCountModel
import com.calvoto.android.data.model.MyTabReservationScreenListModel
import com.calvoto.android.data.model.MyTabReservationTotalModel
import com.calvoto.android.data.network.RxApiService
import com.calvoto.android.profile.model.Battlezon
import com.calvoto.android.profile.response.myprofile.CouponResult
import com.calvoto.android.profile.response.myprofile.GiftResult
import com.calvoto.android.profile.response.myprofile.MilleageResult
import com.calvoto.android.profile.response.myprofile.ProfileResult
import com.calvoto.android.support.DateFormatUtil
import com.calvoto.gzcomponentmodule.viewmodel.GViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

// "나" 탭 화면의 데이터를 관리하는 ViewModel
class MyTabViewModel : GViewModel() {

    // init()으로 전달받는 Context
    lateinit var mContext: Context
    // 서버 API 호출 서비스
    private lateinit var mApiService: RxApiService
    // 사용자 식별 번호 (init 전에는 -1)
    private var userNo: Int = -1

    // 각 API 호출의 최대 대기 시간 (10초)
    private val timeoutMillis = 10000L

    /*
     * LiveData: UI가 구독하는 데이터 저장소 목록.
     * 데이터가 바뀌면 옵저버에게 통지됩니다.
     * 각 변수명은 서버 API 리턴 타입 또는 화면 표시 용도를 나타냅니다.
     */

    // ── 헤더 영역 (프로필 카드) ──
    val myTabHeaderProfile = MutableLiveData<ProfileResult.ProfileEntity>()         // 내 프로필
    val myTabHeaderGiftCount = MutableLiveData<GiftResult.GiftEntity>()             // 받은 선물 개수
    val myTabHeaderCouponCount = MutableLiveData<CouponResult.CouponCount>()        // 쿠폰 개수
    val myTabHeaderMileage = MutableLiveData<MilleageResult.MilleageEntity>()       // 마일리지 포인트
    val myTabHeaderUserStatus = MutableLiveData<MyProfileMyStatus.UserStatus>()     // 사용자 상태
    val myTabHeaderBattlePointData = MutableLiveData<Battlezon>()                   // 배틀존 포인트

    // ── 플러스샵 ──
    val myTabPlusReceivedGiftData = MutableLiveData<MyTabPlusShopReceivedGiftModel>()                        // 받은 선물 목록
    val myTabPlusReceivedBuyCount = MutableLiveData<MyTabPlusShopBuyCountModel.Result>()                      // 구매 개수
    val myTabPlusFriendCongratulationCount = MutableLiveData<MyTabPlusShopCongratulationCountModel.Result>()  // 친구 축하 개수

    // ── 예약 현황 (스크린 골프 + 필드 예약) ──
    val myTabReservationScreenCount = MutableLiveData<MyTabReservationScreenCountModel.Result>() // 스크린 예약 개수
    val myTabReservationScreenList = MutableLiveData<MyTabReservationScreenListModel.Result>()   // 스크린 예약 목록
    val myTabReservationFieldCount = MutableLiveData<MyTabReservationFieldCountModel.Result>()   // 필드 예약 개수
    // 필드 예약 목록 (응답의 results.result.data를 추출하여 저장)
    val myTabReservationFieldList = MutableLiveData<MyTabReservationFieldListModel.Data>()

    // ── 예약 통합 목록 ──
    // 스크린 예약 + 필드 예약을 하나의 리스트로 합친 결과
    // setReserveTotalList() 호출로 하나씩 추가되고,
    // reservationListDataChangeNotification()에서 예약 일시순으로 정렬됨
    val myTabReservationTotalData = MutableLiveData<ArrayList<MyTabReservationTotalModel.Entity>>()
    private val reservationTotalItems = ArrayList<MyTabReservationTotalModel.Entity>() // 내부 누적 리스트

    // ── 구매 이력 ──
    val myTabBuyHistoryGolpingCountData = MutableLiveData<MyTabGolpingBuyHistoryCountModel.Result>()    // Golping 구매 개수
    val myTabBuyHistoryMarketCountData = MutableLiveData<MyTabMarketBuyHistoryCountModel.Result2>()     // Market 구매 개수

    /**
     * 초기화: Context, API 서비스, 유저번호를 저장하고 모든 데이터를 한 번에 로딩합니다.
     */
    fun init(_context: Context, _apiService: RxApiService, _userNo: Int): MyTabViewModel {
        mContext = _context
        mApiService = _apiService
        this.userNo = _userNo

        // This only launches the work and returns at once, so the LiveData fields are still empty
        // when init returns.
        loadAllData() // 4개 영역의 데이터를 병렬로 조회

        return this
    }

    /**
     * 4개 데이터 소스를 IO 스레드에서 병렬로 조회합니다.
     * 1. 헤더 데이터: 프로필, 선물, 쿠폰, 마일리지, 상태, 배틀존
     * 2. PlusShop 데이터: 받은 선물, 구매 개수
     * 3. 예약 데이터: 스크린 예약, 필드 예약 및 그 상세 목록
     * 4. 구매 이력 데이터: Golping, Market 구매 개수
     *
     * 모든 조회가 끝나면 refreshLayout의 로딩 애니메이션을 종료합니다.
     */
    private fun loadAllData() {
        // awaitAll suspends until all four sections finish, so the refresh animation stops only
        // after the slowest section. Each section runs its own calls one after another, and
        // sections run at the same time as each other.
        CoroutineScope(Dispatchers.IO).launch {
            // 4개 async를 동시에 시작하고 모두 완료될 때까지 대기
            awaitAll(
                initHeaderData(),
                initPlusShopData(),
                initReservationData(),
                initBuyHistoryData()
            )

            // 모든 작업 완료 후, UI 스레드에서 로딩 애니메이션 종료
            CoroutineScope(Dispatchers.Main).launch {
                // View state has to be changed on the main thread, which is why this step switches
                // to the Main dispatcher.
                refreshLayout.isRefreshing = false // 스와이프 새로고침 애니메이션 종료
            }
        }
    }

    /**
     * 모든 4개 영역을 다시 조회합니다.
     */
    fun reload() {
        // Every call launches a full new load. initReservationData clears the merged reservation
        // list at its start, so a reload does not append to the old entries.
        loadAllData()
    }

    /**
     * 누적된 예약 통합 목록을 예약 일시순으로 정렬한 뒤 LiveData로 전달합니다.
     */
    fun reservationListDataChangeNotification() {
        // Sorting is skipped for empty or single-item lists, but the list is still published in
        // those cases.
        if (reservationTotalItems.size > 1) {
            // 예약 일시 오름차순으로 정렬
            reservationTotalItems.sortWith(ReserveDatetimeComparator())
        }
        // The internal list object itself is published on every call, so observers hold the same
        // instance that later setReserveTotalList and clear calls keep changing.
        myTabReservationTotalData.postValue(reservationTotalItems)
    }

    /**
     * 스크린 예약 또는 필드 예약 항목을 통합 리스트(reservationTotalItems)에 추가합니다.
     * 스크린(MyTabReservationScreenListModel.Entitys) 또는 필드(MyTabReservationFieldListModel.Entity)를 처리.
     *
     * @param data 스크린 예약 또는 필드 예약 객체
     */
    fun setReserveTotalList(data: Any) {
        // One new entity is created per call, so each screen or field entry adds exactly one row
        // to the merged list.
        val item: MyTabReservationTotalModel.Entity = MyTabReservationTotalModel.Entity()
        try {
            if (data is MyTabReservationScreenListModel.Entitys) {
                // 스크린 예약 항목을 통합 모델로 변환
                item.reserveNo = data.reserveNo
                item.shopNo = data.shopNo
                item.reserveDatetime = data.reserveDatetime // 예약 일시 (yyyyMMddHHmmss)
                // This needs at least 8 characters. A shorter or null reserveDatetime throws here
                // or in the substrings below, and the item keeps only the fields set so far.
                item.ddayformat = data.reserveDatetime?.substring(0, 8) // 날짜만 (yyyyMMdd)

                // 날짜/시간 포맷 변환: "yy.MM.dd (요일) HH:mm" 형식
                // 예: "26.04.15 (수) 14:30"
                val year = data.reserveDatetime.toString().substring(2, 4)    // "26"
                val month = data.reserveDatetime.toString().substring(4, 6)   // "04"
                val day = data.reserveDatetime.toString().substring(6, 8)     // "15"
                val dow = DateFormatUtil.getDayOfWeek(
                    SimpleDateFormat("yyyyMMdd").parse(item.ddayformat)
                )                                                              // "요일"
                val hour = data.reserveDatetime.toString().substring(8, 10)   // "14"
                val minute = data.reserveDatetime.toString().substring(10, 12)// "30"
                item.reserveDatetimeFormatChange = "$year.$month.$day ($dow) $hour:$minute"

                // D-day 계산: 오늘부터 예약일까지 며칠 남았는가
                item.rank = getDateDiff(item.ddayformat!!)

                // 스크린 예약 정보
                item.shopName = data.shopInfo?.shopName
                item.simpleAddress = data.shopInfo?.simpleAddress
                item.googleX = data.shopInfo?.googleX
                item.googleY = data.shopInfo?.googleY
                item.logoImage = data.shopInfo?.logoImage
                // The type string "screen" or "field" is the only marker that tells the two
                // sources apart in the merged list.
                item.type = "screen" // 타입 구분: 스크린 예약
            } else if (data is MyTabReservationFieldListModel.Entity) {
                // 필드 예약 항목을 통합 모델로 변환
                item.idx = data.idx
                // Field reservations have no reserveNo or shopNo. The field items are matched by
                // idx instead, and the address and coordinates come from different field names.
                item.simpleAddress = data.addr
                item.shopName = data.golfclubname
                // For field reservations, googleX takes longitude and googleY takes latitude, the
                // same axis order as shopInfo in the screen branch.
                item.googleX = data.longitude
                item.googleY = data.latitude
                item.coursename = data.coursename    // 코스명
                item.teeofftime = data.teeofftime    // 티오프 시간
                // ddayformat must be yyyyMMdd for the date parsing and getDateDiff below. Removing
                // '-' turns "2026-04-15" into "20260415".
                item.ddayformat = data.roundday?.replace("-", "") // yyyy-MM-dd → yyyyMMdd

                // 정렬용 문자열 생성: "yyyyMMdd" + HHmm + "00"(초)
                item.reserveDatetime = "${data.roundday?.replace("-", "")}${data.teeofftime?.replace(":", "")}00"

                // 날짜/시간 포맷: "yy.MM.dd (요일) 티오프 시간"
                item.reserveDatetimeFormatChange = "${data.roundday?.replace("-", ".").toString().substring(2, 10)} (${
                    DateFormatUtil.getDayOfWeek(SimpleDateFormat("yyyyMMdd").parse(item.ddayformat))
                }) ${data.teeofftime}"

                // D-day 계산
                item.rank = getDateDiff(item.ddayformat!!)
                item.type = "field" // 타입 구분: 필드 예약
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // 통합 리스트에 항목 추가
        reservationTotalItems.add(item)
    }

    /**
     * 예약 목록 정렬 함수
     * 예약 일시 기준으로 오름차순 정렬
     * compareValues()를 사용하여 두 예약의 reserveDatetime을 비교합니다.
     */
    private class ReserveDatetimeComparator : Comparator<MyTabReservationTotalModel.Entity> {
        override fun compare(o1: MyTabReservationTotalModel.Entity, o2: MyTabReservationTotalModel.Entity): Int {
            // compareValues puts a null reserveDatetime before any non-null one, so unfilled
            // entries sort first. Both branches build a 14-character yyyyMMddHHmmss string, so
            // comparing them as text follows time order.
            return compareValues(o1.reserveDatetime, o2.reserveDatetime)
        }
    }

    /**
     * [API 호출] 구매 이력 영역 데이터 로딩 (2개 순차 조회, 각각 타임아웃 적용)
     * 1. Golping 구매 개수
     * 2. Market 구매 개수
     *
     * 각각 try-catch로 개별 감싸서 하나 실패해도 다른 것은 계속 진행.
     */
    fun initBuyHistoryData(): Deferred<Unit> = CoroutineScope(Dispatchers.IO).async {
        // 1. Golping 구매 개수 조회
        withTimeout(timeoutMillis) {
            try {
                val golpingCount = mApiService
                    .getMyTabGolpingOrderCount(userNo)
                    .map {
                        it.results?.result
                    }.blockingGet()
                myTabBuyHistoryGolpingCountData.postValue(golpingCount)
            } catch (e : Throwable){
                e.printStackTrace()
                // On failure a default Result is published, so observers always receive a value
                // for this count. Most header and reservation calls below only log the error and
                // keep the previous value.
                myTabBuyHistoryGolpingCountData.postValue(MyTabGolpingBuyHistoryCountModel.Result())
            }
        }

        // 2. Market 구매 개수 조회
        withTimeout(timeoutMillis) {
            try {
                val marketCount = mApiService
                    .getMyTabMarketOrderCount(userNo)
                    .map {
                        // The Market count is nested one level deeper than the Golping count
                        // (results.result.result).
                        it.results?.result?.result
                    }.blockingGet()
                myTabBuyHistoryMarketCountData.postValue(marketCount)
            } catch (e : Throwable){
                e.printStackTrace()
                // Same rule as above: a failed Market count publishes an empty Result2 instead of
                // leaving the old value.
                myTabBuyHistoryMarketCountData.postValue(MyTabMarketBuyHistoryCountModel.Result2())
            }
        }
    }

    /**
     * [API 호출] 예약 현황 영역 데이터 로딩 (4개 순차 조회)
     * 순서: 스크린 예약 개수 → 필드 예약 개수 → 스크린 예약 목록 → 필드 예약 목록
     *
     * 시작 시 reservationTotalItems를 초기화합니다.
     *
     * 필드 예약 목록은 응답의 results.result.data로 접근하여 추출합니다.
     */
    fun initReservationData(): Deferred<Unit> = CoroutineScope(Dispatchers.IO).async {
        // 시작할 때 이전 예약 목록을 초기화
        reservationTotalItems.clear()

        // 1. 스크린 예약 개수
        withTimeout(timeoutMillis) {
            try {
                val screenCount = mApiService
                    .getMyTabReservationScreenCount()
                    .map {
                        it.results?.result
                    }.blockingGet()
                myTabReservationScreenCount.postValue(screenCount)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        // 2. 필드 예약 개수
        withTimeout(timeoutMillis) {
            try {
                val fieldCount = mApiService
                    .getMyTabReservationFieldCount(userNo)
                    .map {
                        it.results?.result
                    }.blockingGet()
                myTabReservationFieldCount.postValue(fieldCount)
            } catch (e: Throwable) {
                e.printStackTrace()
                // The field count gets a default on failure, but the screen count above does not,
                // so after an error the two can disagree.
                myTabReservationFieldCount.postValue(MyTabReservationFieldCountModel.Result())
            }
        }

        // 3. 스크린 예약 목록
        withTimeout(timeoutMillis) {
            try {
                val screenList = mApiService
                    .getMyTabReservationScreenList()
                    .map {
                        it.results?.result
                    }.blockingGet()
                myTabReservationScreenList.postValue(screenList)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        // 4. 필드 예약 목록
        // 주의: 필드는 구조가 다릅니다 (Data가 results.result.data 안에 중첩)
        withTimeout(timeoutMillis) {
            try {
                val fieldList = mApiService
                    .getMyTabReservationFieldList(userNo)
                    .map {
                        // Only the data part of the field list response is kept, matching the Data
                        // type of myTabReservationFieldList.
                        it.results?.result?.data
                    }.blockingGet()
                myTabReservationFieldList.postValue(fieldList)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * [API 호출] "내 프로필" 영역 데이터 로딩 (6개 순차 조회)
     * 순서: 프로필 → 선물 개수 → 쿠폰 개수 → 마일리지 → 사용자 상태 → 배틀존 점수
     *
     * 각 응답에서 필요한 데이터만 추출하여 LiveData에 저장합니다.
     */
    fun initHeaderData(): Deferred<Unit> = CoroutineScope(Dispatchers.IO).async {
        // 1. 내 프로필 정보
        withTimeout(timeoutMillis){
            try {
                val profile = mApiService
                    .getMyProfile()
                    .map {
                        it.results.result
                    }.blockingGet()
                myTabHeaderProfile.postValue(profile)
            } catch (e : Throwable){
                e.printStackTrace()
            }
        }

        // 2. 받은 선물 개수
        withTimeout(timeoutMillis){
            try {
                val giftCount = mApiService
                    .getGiftCount()
                    .map {
                        it.results.result
                    }.blockingGet()
                myTabHeaderGiftCount.postValue(giftCount)
            } catch (e : Throwable){
                e.printStackTrace()
            }
        }

        // 3. 쿠폰 개수
        withTimeout(timeoutMillis){
            try {
                val couponCount = mApiService
                    .getCouponCount()
                    .map {
                        it.results.result
                    }
                    .blockingGet()
                myTabHeaderCouponCount.postValue(couponCount)
            } catch (e : Throwable){
                e.printStackTrace()
            }
        }

        // 4. 마일리지 포인트
        withTimeout(timeoutMillis){
            try {
                val mileage = mApiService
                    .getMileagePoint(userNo,2)
                    .map {
                        it.results.result
                    }.blockingGet()
                myTabHeaderMileage.postValue(mileage)
            } catch (e : Throwable){
                e.printStackTrace()
            }
        }

        // 5. 사용자 상태
        withTimeout(timeoutMillis){
            try {
                val userStatusResult = mApiService
                    .getMyTabUserStatus(userNo.toString())
                    .map {
                        it.results?.result
                    }.blockingGet()
                // Only userStatus is published. When results or result is null, null is published.
                myTabHeaderUserStatus.postValue(userStatusResult?.userStatus)
            } catch (e : Throwable){
                e.printStackTrace()
            }
        }

        // 6. 배틀존 포인트
        withTimeout(timeoutMillis){
            try {
                val battlePoint = mApiService
                    .getMyTabBattlePoint()
                    .map {
                        it.results.result
                    }.blockingGet()
                // Only the entity of the battle point result is published, matching the Battlezon
                // type.
                myTabHeaderBattlePointData.postValue(battlePoint.entity)
            } catch (e : Throwable){
                e.printStackTrace()
            }
        }
    }

    /**
     * [API 호출] 플러스샵 데이터 로딩 (2개 순차 조회)
     * 순서: 받은 선물 목록 → 구매 개수
     */
    fun initPlusShopData(): Deferred<Unit> = CoroutineScope(Dispatchers.IO).async {
        // 1. 받은 선물 목록
        withTimeout(timeoutMillis){
            try {
                val receivedGift = mApiService
                    .getMyTabPlusShopReceivedGift(userNo, 1, 2, 0, 0)
                    .map {
                        // The whole response is published here without narrowing, unlike the other
                        // calls.
                        it
                    }.blockingGet()
                myTabPlusReceivedGiftData.postValue(receivedGift)
            } catch (e : Throwable){
                e.printStackTrace()
            }
        }

        // 2. 구매한 상품 개수
        withTimeout(timeoutMillis){
            try {
                val buyCount = mApiService
                    .getMyTabPlusShopBuyCount(userNo)
                    .map {
                        it.results.result
                    }.blockingGet()
                myTabPlusReceivedBuyCount.postValue(buyCount)
            } catch (e : Throwable){
                e.printStackTrace()
            }
        }
    }

    /**
     * [API 호출] 친구 축하 개수를 별도로 조회합니다.
     */
    fun initPlusShopViewFriendCongratulationCount() {
        // This call is not part of loadAllData. It has no timeout, and the refresh animation does
        // not wait for it.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val congratulationCount = mApiService
                    .getMyTabPlusShopCongratulationFriendCount()
                    .map {
                        it.results.result
                    }.blockingGet()
                myTabPlusFriendCongratulationCount.postValue(congratulationCount)
            } catch (e : Throwable){
                e.printStackTrace()
            }
        }
    }

    /**
     * yyyyMMdd 형식 날짜의 요일 문자열을 반환합니다.
     */
    private fun getDayOfWeek(day: String): String {
        val dayOfWeek = DateFormatUtil.getDayOfWeek(SimpleDateFormat("yyyyMMdd").parse(day))
        return dayOfWeek
    }

    /**
     * D-day 계산 함수
     * 오늘부터 예약 날짜(yyyyMMdd)까지 며칠 남았는가를 계산합니다.
     *
     * @param date 예약 날짜 (yyyyMMdd 형식)
     * @return 오늘부터 예약일까지의 일수 (예: 10이면 오늘부터 10일 후)
     */
    private fun getDateDiff(date: String): Int {
        val sdf: SimpleDateFormat = SimpleDateFormat("yyyyMMdd") // 입력 형식
        val cl = Calendar.getInstance()
        // 오늘 00:00:00으로 초기화 (정확한 D-day 계산을 위해)
        cl[Calendar.HOUR_OF_DAY] = 0
        cl[Calendar.MINUTE] = 0
        cl[Calendar.SECOND] = 0
        cl[Calendar.MILLISECOND] = 0

        val currentTime = cl.time.time // 오늘의 타임스탬프 (ms 단위)
        val targetTime = sdf.parse(date).time // 예약일의 타임스탬프 (ms 단위)
        val diffTime = targetTime - currentTime // 차이 (ms)

        // Integer division truncates toward zero. For example, a target one day after today's
        // midnight gives 86,400,000 / 86,400,000 = 1, today gives 0, and yesterday gives -1.
        val diffDays = diffTime / (1000 * 60 * 60 * 24) // ms → 일 단위 변환
        return diffDays.toInt()
    }
}
