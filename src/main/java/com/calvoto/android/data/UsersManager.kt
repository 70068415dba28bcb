/*
 * Holds the signed-in user's friend and career lists as process-wide LiveData, plus RxJava
 * PublishSubject event streams, and exposes suspend wrappers that move each API operation onto a
 * dispatcher before running it. Most wrappers switch to Dispatchers.IO and delegate to a
 * same-named Body function. mergeCareerInfo and searchFriendFromCached run on Dispatchers.Main
 * instead, and addSpecialFriend and blockFriend do their work inline. The cached state is keyed to
 * lastLoginUserNo. initData runs on first access and wipes every list whenever the logged-in user
 * number changes, so one user's data does not appear for another.
 */
package com.calvoto.android.data

import androidx.lifecycle.MutableLiveData
import com.calvoto.android.CalvotoApplication
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.model.Career
import com.calvoto.android.network.ApiClientFactory
import com.calvoto.android.network.MobileApiService
import com.calvoto.android.network.response.ApiPatchCommonResult
import com.calvoto.android.rank.model.FriendRequest
import com.calvoto.gzauthlib.Auth
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object UsersManager {
    /**
     * Starts at -1, so the first initData clears the lists unless the logged-in userNo is also -1.
     */
    var lastLoginUserNo: Int = -1

    /**
     * Built on first access, from the application context, with the cache-enabled builder; every
     * call in this object goes through this one service instance.
     */
    internal val api: MobileApiService by lazy {
        ApiClientFactory.getApiBuilderWithCache(CalvotoApplication.get()).create(MobileApiService::class.java)
    }

    /**
     * Synchronized on the object so two threads cannot both pass the comparison and clear twice.
     * For example, with 10 stored, a login as 10 returns at once, while a login as 12 stores 12
     * and then clears.
     */
    @Synchronized
    fun initData() {
        val loginUserInfo = Auth.getLoginUserInfo(CalvotoApplication.get())
        if (loginUserInfo.userNo == lastLoginUserNo) return
        lastLoginUserNo = loginUserInfo.userNo

        clearData()
    }

    /**
     * Assigning LiveData.value must happen on the main thread, so initData, and therefore the
     * first access that triggers init, has to run there.
     */
    private fun clearData() {
        // Replaces the map with a new instance rather than emptying it, so anyone still holding
        // the old reference keeps the previous user's entries.
        originFriendList = mutableMapOf()
        friendList.value = ArrayList()
        specialFriendList.value = ArrayList()
        joinReceivedFriendList.value = ArrayList()
        recommendFriendList.value = ArrayList()
        celebrationList.value = ArrayList()
        myCareerInfo.value = ArrayList()
        hiddenFriendList.value = ArrayList()
    }

    /**
     * Keyed by userNo, which lets getMyUserInstance find the signed-in user with a single lookup.
     */
    var originFriendList = mutableMapOf<Int, Friend>()

    /**
     * Returns null until the map holds an entry for lastLoginUserNo.
     */
    fun getMyUserInstance(): Friend? = originFriendList[lastLoginUserNo]

    /**
     * Each list is created lazily, starts empty, and is reset to a fresh empty list by clearData.
     */
    val friendList: MutableLiveData<List<Friend>> by lazy { MutableLiveData<List<Friend>>(ArrayList()) }

    val specialFriendList: MutableLiveData<List<Friend>> by lazy { MutableLiveData<List<Friend>>(ArrayList()) }

    val joinReceivedFriendList: MutableLiveData<List<Friend>> by lazy { MutableLiveData<List<Friend>>(ArrayList()) }

    val recommendFriendList: MutableLiveData<List<Friend>> by lazy { MutableLiveData<List<Friend>>(ArrayList()) }

    val celebrationList: MutableLiveData<List<Friend>> by lazy { MutableLiveData<List<Friend>>(ArrayList()) }

    val hiddenFriendList: MutableLiveData<List<Friend>> by lazy { MutableLiveData<List<Friend>>(ArrayList()) }

    val myCareerInfo: MutableLiveData<List<Career>> by lazy { MutableLiveData<List<Career>>(ArrayList()) }

    // notify events
    val eventAddFriend: PublishSubject<Friend> = PublishSubject.create<Friend>()
    /**
     * The Int streams carry user numbers and the Friend streams carry whole objects. A
     * PublishSubject replays nothing, so only subscribers present at emission time receive an
     * event.
     */
    val eventRemoveFriend: PublishSubject<Int> = PublishSubject.create<Int>()
    val eventJoinRequest: PublishSubject<Friend> = PublishSubject.create<Friend>()
    val eventCancelJoinRequest: PublishSubject<Int> = PublishSubject.create<Int>()
    val eventRemoveRecommendFriend: PublishSubject<Friend> = PublishSubject.create<Friend>()
    val eventRemoveJoinReceivedFriend: PublishSubject<Friend> = PublishSubject.create<Friend>()
    val eventBlockFriend: PublishSubject<Int> = PublishSubject.create<Int>()
    val eventUnblockFriend: PublishSubject<Int> = PublishSubject.create<Int>()

    init {
        // Runs after all the property initializers above it, so clearData finds originFriendList
        // and the subjects already set.
        initData()
    }

    /**
     * API Call
     */
    suspend fun getFriendList(): Pair<List<Friend>, List<Friend>>? = withContext(Dispatchers.IO) {
        getFriendListBody()
    }

    suspend fun getMyCareerInfo(): List<Career>? = withContext(Dispatchers.IO) { getMyCareerInfoBody() }

    suspend fun mergeCareerInfo(careerType: String, updateCareer: Career?) {
        // Unlike most wrappers this runs on Main, and the caller resumes only after the body
        // finishes.
        withContext(Dispatchers.Main) {
            mergeCareerInfoBody(careerType, updateCareer)
        }
    }

    suspend fun deleteMyCareerInfo(careerType: String) = withContext(Dispatchers.IO) { deleteMyCareerInfoBody(careerType) }

    suspend fun getSpecailFriendList(): ArrayList<Friend>? = withContext(Dispatchers.IO) { getSpecailFriendListBody() }

    suspend fun searchFriendFromCached(keyword: String, school: String): List<Friend>? = withContext(Dispatchers.Main) {
        searchFriendFromCachedBody(keyword, school)
    }

    /**
     * With the defaults, a call asks for page 1 with up to 50 results.
     */
    suspend fun getSearchUsers(keyword: String, school: String? = null, page: Int = 1, size: Int = 50): ArrayList<Friend>? =
        withContext(Dispatchers.IO) { getSearchUsersBody(keyword, school, page, size) }

    suspend fun addSpecialFriend(user: Friend): ApiPatchCommonResult? = withContext(Dispatchers.IO) {
        val result = try {
            // execute() is a blocking Retrofit call and this block runs on Dispatchers.IO, so
            // the network round trip stays off the main thread; any exception from the call is
            // turned into a null result.
            api.addSpecialFriend(user.userNo).execute().body()
        } catch (e: Exception) {
            null
        }
        if (result == null) {
            // Exits only the withContext lambda, so the function returns null and the list is left
            // untouched.
            return@withContext null
        }
        // This child launch runs on the Main context, so it assigns specialFriendList.value on
        // the main thread; it starts only after a non-null body, whether or not the server reports
        // success.
        launch(Dispatchers.Main) {
            // withContext waits for this child launch, so the caller resumes only after the list
            // update. The matching Friend is changed in place: userNo 7 with relationship 0
            // becomes 1.
            val list = specialFriendList.value
            list?.let {
                it.find { item -> item.userNo == user.userNo }?.relationship = 1
                // Reassigns the same list to notify observers. This happens even when no item
                // matched, in which case observers get an unchanged list.
                specialFriendList.value = it
            }
        }
        // Returned whatever its success flag says; the caller must check it.
        result
    }

    suspend fun removeSpecialFriend(user: Friend): ApiPatchCommonResult? = withContext(Dispatchers.IO) {
        removeSpecialFriendBody(user)
    }

    suspend fun requestJoinFriend(user: Friend): ApiPatchCommonResult? = withContext(Dispatchers.IO) {
        requestJoinFriendBody(user)
    }

    suspend fun requestCancelJoinFriend(userNo: Int): ApiPatchCommonResult? = withContext(Dispatchers.IO) {
        requestCancelJoinFriendBody(userNo)
    }

    suspend fun joinAcceptFriend(user: Friend): ApiPatchCommonResult? = withContext(Dispatchers.IO) {
        joinAcceptFriendBody(user)
    }

    suspend fun deleteJoinReceivedFriend(targetUserNo: Int): ApiPatchCommonResult? = withContext(Dispatchers.IO) {
        deleteJoinReceivedFriendBody(targetUserNo)
    }

    suspend fun removeFriend(userNo: Int): ApiPatchCommonResult? = withContext(Dispatchers.IO) {
        removeFriendBody(userNo)
    }

    suspend fun getRecommendFriends(): ArrayList<Friend>? = withContext(Dispatchers.IO) {
        getRecommendFriendsBody()
    }

    suspend fun deleteRecommendFriend(recommendFriend: Friend): ApiPatchCommonResult? = withContext(Dispatchers.IO) {
        deleteRecommendFriendBody(recommendFriend)
    }

    suspend fun getSearchCareer(careerType: String, keyword: String): List<Career>? = withContext(Dispatchers.IO) {
        getSearchCareerBody(careerType, keyword)
    }

    suspend fun getHiddenFriends(): ArrayList<Friend>? = withContext(Dispatchers.IO) {
        getHiddenFriendsBody()
    }

    suspend fun deleteHiddenFriend(targetUserNo: Int): ApiPatchCommonResult? = withContext(Dispatchers.IO) {
        deleteHiddenFriendBody(targetUserNo)
    }

    suspend fun getFriendRequestList(): FriendRequest? = withContext(Dispatchers.IO) {
        getFriendRequestListBody()
    }

    suspend fun getCelebrations(): ArrayList<Friend>? = withContext(Dispatchers.IO) {
        getCelebrationsBody()
    }

    suspend fun blockFriend(userNo: Int): ApiPatchCommonResult? = withContext(Dispatchers.IO) {
        val response = try {
            // This is also a blocking call on the IO dispatcher; a network failure or an empty
            // body both come back to the caller as null.
            api.blockFriend(userNo).execute().body()
        } catch (e: Exception) {
            null
        }
        if (response == null) {
            return@withContext null
        }
        if (response.isSuccess) {
            // onNext delivers synchronously on this IO thread, so subscribers that touch the UI
            // must switch threads themselves.
            eventBlockFriend.onNext(userNo)
        }
        response
    }

    suspend fun unblockFriend(userNo: Int): ApiPatchCommonResult? = withContext(Dispatchers.IO) {
        unblockFriendBody(userNo)
    }

    suspend fun reportUser(userNo: Int, body: HashMap<String, Any>): ApiPatchCommonResult? = withContext(Dispatchers.IO) {
        reportUserBody(userNo, body)
    }

    /**
     * Delegates to patchMyCareerInfoBody with the body map as given, and returns its Career or
     * null.
     */
    suspend fun patchMyCareerInfo(body: Map<String, Any>): Career? = withContext(Dispatchers.IO) {
        patchMyCareerInfoBody(body)
    }
}
