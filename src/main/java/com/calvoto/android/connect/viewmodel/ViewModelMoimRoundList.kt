package com.calvoto.android.connect.viewmodel

import android.util.Range
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import com.calvoto.android.connect.extension.toLocalDateTime
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel
import com.calvoto.android.connect.ui.rounds.ConnectMoimRoundToListFragment
import java.time.YearMonth
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ViewModelMoimRoundList : ConnectBaseViewModel() {

    lateinit var connectInfo: ConnectCommonRes

    /**
     * 모임에 등록된 모임 라운드 정보 리스트가 반환될 때 까지 기다린 후
     * 사용처에서 처리 할 수 있도록 [listOfRound] 메소드를 제공
     */
    suspend fun listOfRound(param: ConnectMoimRoundToListFragment.RoundListQueryParam) =
        withContext(Dispatchers.IO) {
            // Any failure, including connectInfo not yet set, yields null instead of throwing.
            runCatching {
                ConnectService.apiConnect.moimRoundList(
                    connectNo = connectInfo.connectNo,
                    offset = param.offset,
                    size = param.pageSize,
                    startDate = 0L,
                    endDate = 0L,
                    filter = param.filter
                ).execute().body()
            }.getOrNull()
        }


    val cachedRoundList = mutableMapOf<String, MutableMap<Int, MutableList<ConnectRoundInfoRes>>>()
    fun keyOfCachedMonthRoundList(month: YearMonth): String {
        // The month is not zero-padded, e.g. 2024-3; this is safe as long as all keys are built
        // here.
        return "${month.year}-${month.monthValue}"
    }
    suspend fun listOfCachedMonthRoundList(yearMonth: YearMonth): Map<Int, List<ConnectRoundInfoRes>>? {
        return withContext(Dispatchers.Default) {
            cachedRoundList[keyOfCachedMonthRoundList(yearMonth)]
        }
    }

    /**
     * 해당 월에 있는 라운드 전부가 반환될 때 까지 기다린 후 [listOfRoundWithMonth]
     */
    suspend fun listOfRoundWithMonth(yearMonth: YearMonth) = withContext(Dispatchers.IO) {
        runCatching {
            val between = yearMonth.toMonthRange()
            ConnectService.apiConnect.moimRoundList(
                connectNo = connectInfo.connectNo,
                offset = 0,
                size = 500, // 최대 500개 전부 호출
                startDate = between.lower,
                endDate = between.upper,
                filter = -1
            ).execute().body()
        }.getOrNull()?.apply {
            /**
             *  시작-일 ~ 종료일 사이의 날짜를 Map에 Wrapping on Cache
             *  1. 시작, 종료 사이의 날짜들을 가져온다.
             *  2. 키는 (연월)로 해당 월에 있는 데이터만 가져온다.
             *  3. 해당 월에 대한 Map 객체를 새로 생성하여 캐시에 넣는다.
             *  4. Map<일, List>에 List 객체를 생성하거나 이어붙인다.
             */
            val monthRoundList = mutableMapOf<Int, MutableList<ConnectRoundInfoRes>>()
            // The month's map is stored before it is filled, so a read during the loop can see a
            // partial map; a failed request leaves any earlier entry for that month in place.
            cachedRoundList[keyOfCachedMonthRoundList(yearMonth)] = monthRoundList
            for (round in rounds ?: listOf()) {
                val monitoringRoundDate = round.round.roundStartDate.toLocalDateTime()
                var date = monitoringRoundDate.toLocalDate()

                // 종료일 데이터가 존재하지 않을 시 시작일로 대체
                val monitoringEndRoundDate = round.round.roundEndDate?.toLocalDateTime()
                    ?: round.round.roundStartDate.toLocalDateTime()
                val endDate = monitoringEndRoundDate.toLocalDate()

                // The loop runs at least once, so a round whose end date precedes its start is
                // still filed under its start day. Days falling in other months are skipped, but
                // only the month number is compared, so a span reaching the same month of another
                // year would also be filed.
                do {
                    if (date.monthValue == yearMonth.monthValue) {
                        monthRoundList.getOrPut(date.dayOfMonth) {
                            mutableListOf()
                        }.add(round)
                    }
                    date = date.plusDays(1)
                } while (date <=  endDate)
            }
        }
    }

    /**
     * Call this before the list methods, which read connectInfo.
     */
    fun isInitializedConnectInfo() = this::connectInfo.isInitialized

    private fun YearMonth.toMonthRange() : Range<Long> {
        val date = Calendar.getInstance()
        // Calendar months are zero-based, hence monthValue - 1. The time zone is the device
        // default, e.g. for 2024-03 the range runs from March 1 00:00 to April 1 00:00 local time.
        date.set(year, monthValue - 1, 1, 0, 0, 0)
        date.set(Calendar.MILLISECOND, 0)
        val startTime = date.timeInMillis
        date.add(Calendar.MONTH, 1)
        val endTime = date.timeInMillis
        return Range(startTime, endTime)
    }
}
