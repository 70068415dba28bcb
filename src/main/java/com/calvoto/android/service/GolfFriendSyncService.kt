/*
 * Syncs the device phone book to the server each time the service is started, then reports the
 * auto-sync setting back to the server. Contacts are read and uploaded in batches of
 * BOOK_SYNC_VISIT_SIZE on IO coroutines. After all batches finish, sync timestamps are stored,
 * recommended friends are fetched and a "book.sync.updated" broadcast is sent. The config update
 * runs on the main dispatcher, and only a successful server reply leads to writing the local
 * auto-sync preference. The service cannot be bound.
 */
package com.calvoto.android.service

import android.content.Intent
import android.os.IBinder
import com.calvoto.android.common.PhoneBookUtils
import com.calvoto.android.data.UsersManager
import com.calvoto.android.data.preference.PrefConfigGolfFriend
import com.calvoto.android.network.ApiClientFactory
import com.calvoto.android.network.MobileApiService
import com.calvoto.android.network.response.ApiPatchCommonResult
import com.calvoto.android.support.DateFormatUtil
import com.calvoto.android.support.PreferenceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

class GolfFriendSyncService : android.app.Service() {

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * start service
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // Uses a new scope that onDestroy does not cancel, so this work can outlive the service.
        CoroutineScope(Dispatchers.IO).launch {

            // 연락처 자동 동기화
            if (PrefConfigGolfFriend.autoSync) {
                // Returns as soon as the upload coroutine is launched, so the config call below
                // does not wait for the contacts upload.
                readPhoneBook()
            }

            CoroutineScope(Dispatchers.Main).launch {
                val param: Map<String, Int> = mapOf(
                    Pair("bookSync", if (PrefConfigGolfFriend.autoSync) 1 else 0))

                // changeConfig switches to IO for the network call, so the main thread is not
                // blocked while it waits.
                val isChangeConfig = changeConfig(param)

                // 서버 설정 반영에 성공한 경우에만 자동 동기화 값 저장
                if (isChangeConfig) {
                    PrefConfigGolfFriend.autoSync = PrefConfigGolfFriend.autoSync
                }
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    suspend fun changeConfig(param: Map<String, Int>): Boolean {

        // set config check
        return withContext(Dispatchers.IO) {

            // The client is built inside the try below, so a failure while building it is also
            // caught and reported as false.
            val apiService = lazy {
                ApiClientFactory.getApiBuilder(applicationContext).create(MobileApiService::class.java)
            }

            var isApply = false
            try {
                val response = apiService.value.setConfigs(param).execute()
                val body: ApiPatchCommonResult? = response.body()
                // A null body, results, result or code makes equals return false, so any reply
                // other than code "1" counts as failure; the thrown exception is swallowed and
                // false is returned.
                if (body?.results?.result?.code.equals("1")) {
                    isApply = true

                } else {
                    throw Exception()
                }
            } catch (e: Exception) {
            }

            isApply
        }
    }


    /**
     * read phone book
     */
    private val BOOK_SYNC_VISIT_SIZE = 300

    private fun readPhoneBook() {
        val phoneNumberList = PhoneBookUtils.getAllPhonNumber(applicationContext)
        val physicsList = PhoneBookUtils.getPhoneBook(applicationContext, phoneNumberList)
        requestBookSync(physicsList)
    }


    /**
     * call request
     * @param phoneList phone contact
     */
    private fun requestBookSync(phoneList: ArrayList<HashMap<String, String>>) {
        val intent = Intent()

        CoroutineScope(Dispatchers.IO).launch {
            val apiService = ApiClientFactory.getApiBuilder(applicationContext).create(MobileApiService::class.java)
            // 연락처를 나누어 병렬로 전송
            val deferred = mutableListOf<Deferred<Boolean>>()
            // Batch i covers indices i*300 up to (i+1)*300, capped at the list size; for 650
            // contacts i runs 0..2, giving batches of 300, 300 and 50 entries.
            for(i in 0 .. (phoneList.size / BOOK_SYNC_VISIT_SIZE)) {
                val param = phoneList.subList(i * BOOK_SYNC_VISIT_SIZE, ((i + 1) * BOOK_SYNC_VISIT_SIZE).coerceAtMost(phoneList.size))
                // Batches are sent in parallel; a network error or non-2xx status yields false for
                // that batch only.
                deferred.add(async(Dispatchers.IO) {
                    return@async try {
                        apiService.updateBookSync(mapOf(Pair("users", param))).execute().isSuccessful
                    } catch (e: Exception) {
                        false
                    }
                })
            }
            // Waits for every batch; the steps below run whether or not the batches succeeded.
            val response = deferred.awaitAll()

            // 마지막 연락처 업데이트 시간 갱신
            val currentDate = DateFormatUtil.getDateFormatAAWithoutYear()
            PreferenceHelper.putString(applicationContext, "pref_book_sync_date", currentDate)
            // Child coroutine, so these preferences are written while the recommendation request
            // runs.
            launch(Dispatchers.IO) {
                PrefConfigGolfFriend.isBookSyncFirstTime = false
                PrefConfigGolfFriend.bookSyncDate =  DateFormatUtil.getCurrentTimeStamp()
            }

            // 추천 친구 받기
            UsersManager.getRecommendFriends()

            // 새로고침 동기 전달
            intent.action = "book.sync.updated"
            // Notifies listeners after every sync attempt, including one where all batches failed.
            sendBroadcast(intent)
        }
    }
}
