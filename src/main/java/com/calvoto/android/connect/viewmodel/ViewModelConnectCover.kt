/*
 * Fetches a connect's detail over the network, caches it in connectCommon, and uses that cached
 * value to send invites and check the connect's status. Each suspend call runs the blocking
 * Retrofit execute() on the IO dispatcher and turns an exception into null or false instead of
 * throwing. invite and isClosedConnect read connectCommon.value, so they return false until a
 * reload has posted a non-null body. Because postValue hands the value to the main thread, value
 * may still be stale right after a reload returns.
 */
package com.calvoto.android.connect.viewmodel

import androidx.lifecycle.MutableLiveData

import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.ApiConnect
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.ConnectJoinReq
import com.calvoto.android.connect.data.network.model.connect.FriendInfoRes
import com.calvoto.android.connect.data.network.model.connect.MemberInfoRes
import com.calvoto.android.connect.data.network.model.connect.NetworkInviteReq
import com.calvoto.android.connect.data.network.model.connect.PolicyAgreeInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Response

class ViewModelConnectCover : ConnectBaseViewModel() {

    /**
     * Resolved from ConnectService on first use and reused by every call in this view model.
     */
    val api: ApiConnect by lazy {
        ConnectService.apiConnect
    }

    /**
     * Holds the most recent non-null detail from either reload overload; a null body or a failure
     * leaves the previous value unchanged.
     */
    val connectCommon = MutableLiveData<ConnectCommonRes>()

    /**
     * Returns the body directly, so the caller gets the result even before the posted LiveData
     * value lands; returns null on a null body or any exception.
     */
    suspend fun reloadConnectInfoDetail(connectNo: Int): ConnectCommonRes? =
        withContext(Dispatchers.IO) {
            return@withContext try {
                val resConnectCommonRes: ConnectCommonRes? =
                    api.connectDetail(connectNo).execute().body()
                resConnectCommonRes?.let {
                    connectCommon.postValue(resConnectCommonRes)
                }
                resConnectCommonRes
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Same flow as the overload above, but the connect is looked up by slug instead of by number.
     */
    suspend fun reloadConnectInfoDetail(slug: String): ConnectCommonRes? =
        withContext(Dispatchers.IO) {
            return@withContext try {
                val resConnectCommonRes: ConnectCommonRes? =
                    api.connectDetail(slug).execute().body()
                resConnectCommonRes?.let {
                    connectCommon.postValue(resConnectCommonRes)
                }
                resConnectCommonRes
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Catches Throwable rather than Exception, so errors are also turned into a null result.
     */
    suspend fun argeementText(policy_key: String): PolicyAgreeInfoRes? {
        return withContext(Dispatchers.IO) {
            try {
                return@withContext api.policyDetail(policy_key).execute().body()
            } catch (e: Throwable) {
                return@withContext null
            }
        }
    }

    /**
     * Returns true only when a cached connect exists and the server answers with a 2xx status.
     */
    suspend fun invite(friendList: List<FriendInfoRes>): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // With no cached connect this block is skipped and the result falls back to false
                // without any request.
                val result = connectCommon.value?.let {
                    val reqNetworkInvite = NetworkInviteReq(
                        userNos = ArrayList<Int>().apply {
                            friendList.forEach {
                                this.add(it.userNo)
                            }
                        }
                    )
                    api.networkInvite(reqNetworkInvite, it.connectNo).execute().isSuccessful
                }
                return@withContext result ?: false
            } catch (e: Exception) {
                return@withContext false
            }
        }
    }

    suspend fun listOfInviteMember(memberNo: Int): List<FriendInfoRes>? {
        return withContext(Dispatchers.IO) {
            try {
                // The second argument is passed as a fixed 0.
                return@withContext api.friendInviteList(memberNo, 0).execute().body()
            } catch (e: Exception) {
                return@withContext null
            }
        }
    }

    /**
     * Returns the whole Response so the caller can inspect error codes; null means the call threw
     * before a response arrived.
     */
    suspend fun joinConnect(
        connectNo: Int,
        memberNo: Int,
        joinCode: String?
    ): Response<MemberInfoRes>? {
        return withContext(Dispatchers.IO) {
            try {
                return@withContext api.connectJoin(
                    body = ConnectJoinReq(memberNo, joinCode),
                    connectNo = connectNo
                ).execute()
            } catch (e: Exception) {
                return@withContext null
            }
        }
    }

    /**
     * True only when the cached status equals 1; no cached value gives false.
     */
    fun isClosedConnect(): Boolean {
        return try {
            connectCommon.value?.let { connectCommonRes ->
                connectCommonRes.status == 1
            } ?: false
        } catch (e: Throwable) {
            false
        }
    }
}
