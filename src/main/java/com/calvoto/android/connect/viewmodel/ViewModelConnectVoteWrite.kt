package com.calvoto.android.connect.viewmodel

import android.view.View
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.VotingInfoReq
import com.calvoto.android.connect.data.network.model.connect.VotingInfoRes
import com.calvoto.android.connect.data.network.model.connect.VotingItemReq
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar

/**
 * The vote being written on ConnectVoteWriteActivity: title, kind (0 text items, 1 date items),
 * options, the items keyed by their input views, and the closing time, which may lie from three
 * hours from now up to 24 hours after the round starts.
 */
class ViewModelConnectVoteWrite : ConnectBaseViewModel() {
    var connectInfo: ConnectCommonRes? = null

    var voteTitle: String? = null
    var voteType: Int = 0
    var voteIsMultiple: Int = 0
    var voteAnonymous: Int = 0

    /** Most voters allowed; 0 for no limit. */
    var voteLimit: Int = 0

    /** Item text by the view it was typed into, in the order the items were entered. */
    val voteItemList = LinkedHashMap<View, String>()

    val voteCloseStartDate: Calendar = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, 3) }

    val voteCloseEndDate: Calendar
        get() = Calendar.getInstance().apply {
            val roundStart = connectInfo?.round?.info?.roundStartDate
            if (roundStart != null) {
                timeInMillis = roundStart
                add(Calendar.HOUR_OF_DAY, 24)
            } else {
                timeInMillis = voteCloseStartDate.timeInMillis
                add(Calendar.DAY_OF_MONTH, 30)
            }
        }

    val voteCloseSelectedDate: Calendar = Calendar.getInstance().apply { timeInMillis = voteCloseStartDate.timeInMillis }

    val voteCloseDate: Long
        get() = voteCloseSelectedDate.timeInMillis

    fun isValideVoteTitle(): Boolean = !voteTitle.isNullOrBlank()

    /** A vote needs two items or more to choose from. */
    fun isValideVoteItemSize(): Boolean = voteItemList.size >= 2

    /** No two items with the same text. */
    fun isValideVoteItems(): Boolean = voteItemList.values.toSet().size == voteItemList.size

    /** Registers the vote; the registered vote, or null when the request failed. */
    suspend fun requestVoteWrite(): VotingInfoRes? = withContext(Dispatchers.IO) {
        val connectNo = connectInfo?.connectNo ?: return@withContext null
        runCatching {
            val req = VotingInfoReq(
                closeDate = voteCloseDate,
                connectNo = connectNo,
                isAnonymous = voteAnonymous,
                isMultipleVotes = voteIsMultiple,
                items = voteItemList.values.map { VotingItemReq(it) },
                limitCount = voteLimit,
                registrantNo = loginUserNo(),
                title = voteTitle,
                votingType = voteType
            )
            ConnectService.apiConnect.votingRegister(req, connectNo).execute().body()
        }.getOrNull()
    }
}
