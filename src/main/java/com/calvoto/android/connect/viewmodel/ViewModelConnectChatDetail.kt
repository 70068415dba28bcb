package com.calvoto.android.connect.viewmodel

import androidx.lifecycle.MutableLiveData
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.SendbirdManager
import com.calvoto.android.connect.data.network.ApiConnect
import com.calvoto.android.connect.data.network.model.connect.MemberInfoRes
import com.sendbird.android.GroupChannel
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class ViewModelConnectChatDetail(){
    val api: ApiConnect by lazy { ConnectService.apiConnect }
    private lateinit var mutex: Mutex

    lateinit var members: MutableLiveData<List<MemberInfoRes>>
    lateinit var memberTable: MutableMap<Int, MemberInfoRes>

    private suspend fun allMembersFromRemote() = withContext<Unit>(Dispatchers.IO) {
        try {
            api.memberList(connectInfo.connectNo).execute().body()?.toMutableList()?.also { list ->
                mutex.withLock {
                    launch {
                        // The comparator reads the login user through this launched scope;
                        // single-item lists skip sorting.
                        if (list.size > 1) list.sortWith(MemberRoleComparator(this))
                        // With duplicate userNo values, the last entry in sorted order wins in the
                        // table.
                        memberTable = list.associateBy { it.userNo }.toMutableMap()
                        // The table is replaced before the list is published, so observers of
                        // members see a matching table.
                        members.postValue(list)
                    }
                }
            }
        } catch (e: Exception) {

        }
    }


    private suspend fun getGroupChannel(channelUrl: String) = withContext(Dispatchers.IO) {
        try {
            SendbirdManager.connect()
            // Suspends until the SDK callback fires; the callback must resume exactly once.
            suspendCoroutine { continuation ->
                GroupChannel.p2(
                    channelUrl, GroupChannelCallback(continuation)
                )
            }
        } catch (e: Throwable) {
            // Connection or lookup failures, including Throwable, all collapse to null.
            null
        }
    }
}
