/*
 * Holds the choices for an event registration form and sends them to the connect API. Callers must
 * set connectInfo, eventInfo and roundInfo before loadEventRegistInfo runs. That call fills
 * eventAttribut and filteredAttributList. The lazy maxLimitCount and attributeSubfix read
 * eventAttribut, so they are safe to read only after a successful load. registEvent then builds
 * the request from the selected goal, give type, limit and prize.
 */
package com.calvoto.android.connect.viewmodel

import androidx.lifecycle.MutableLiveData
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.EventAttributRes
import com.calvoto.android.connect.data.network.model.connect.EventCategoriesRes
import com.calvoto.android.connect.data.network.model.connect.EventRegistReq
import com.calvoto.android.connect.data.network.model.connect.ResponseSupport
import com.calvoto.android.connect.data.network.model.connect.RoundCommonRes
import com.calvoto.android.connect.data.network.model.plusshop.PlanItemDto
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class ViewModelConnectEventRegist : ConnectBaseViewModel() {
    var selectedGoal = MutableLiveData<Int>()
    var selectedLimitCount = 0
    val selectedPrizeItem = MutableLiveData<PlanItemDto>()

    private var selectedGiveTypeValue = 0
    /**
     * Computed once, on first read; for a team prize with limitCount 10 and teamPlayCount 3,
     * integer division gives 3, and a null teamPlayCount divides by 1.
     */
    val maxLimitCount: Int by lazy {
        // for team prizes the limit is split across the team members
        if (isTeamPrizeType()) connectInfo.limitCount / (roundInfo.teamPlayCount ?: 1)
        else connectInfo.limitCount
    }

    /**
     * Falls back to an empty string when the loaded attributes have no suffix; the value is cached
     * on first read.
     */
    val attributeSubfix by lazy {
        eventAttribut.eventAttributeSubfix ?: ""
    }

    val filteredAttributList = mutableListOf<Int>()

    lateinit var connectInfo: ConnectCommonRes
    lateinit var eventInfo : EventCategoriesRes.Event
    lateinit var roundInfo : RoundCommonRes
    lateinit var eventAttribut: EventAttributRes
    /**
     * Compares case-insensitively, so "Y" and "y" both count as a team prize.
     */
    fun isTeamPrizeType(): Boolean = eventAttribut.teamPrizeYn.equals("y", true)

    suspend fun loadEventRegistInfo() = withContext(Dispatchers.IO) {
        try {
            ConnectService.apiConnect.networkEventRegistInfo(connectInfo.connectNo, eventInfo.eventType).execute().body()?.also {
                eventAttribut = it
                // Keeps the attributes that are not already goals; with attributes 1, 2, 3 and
                // goalList [2], it adds 1 and 3.
                it.eventAttribute.forEach { eventAttr ->
                    if (!it.goalList.contains(eventAttr.toInt())) filteredAttributList.add(eventAttr.toInt())
                }
            }
        } catch (e : Exception) {
            // On failure the method returns null; on success it returns the loaded response
            // itself.
            e.printStackTrace()
            null
        }
    }

    /**
     * Stores into the backing field that registEvent reads; give type 0 is the only case that
     * sends a limit count.
     */
    var selectedGiveType : Int
        get() = selectedGiveTypeValue
        set(value) {
            selectedGiveTypeValue = value
        }

    suspend fun registEvent(): Response<ResponseSupport>? = withContext(Dispatchers.IO) {
        try {
            // With no prize selected, nothing is sent and the result is null; otherwise the raw
            // Retrofit response is returned, so callers must check its status.
            selectedPrizeItem.value?.run {
                // A missing round setting number is sent as -1, and a missing name or thumbnail is
                // sent as an empty string.
                EventRegistReq(
                    selectedGoal.value,
                    if (selectedGiveTypeValue == 0) selectedLimitCount else null,
                    itemDtlNo,
                    itemDtlName ?: "",
                    thumbImg ?: "",
                    eventInfo.eventType,
                    roundInfo.roundSettingNo ?: -1
                ).run {
                    ConnectService.apiConnect.networkEventRegist(connectInfo.connectNo, this).execute()
                }
            }
        } catch (e: Exception) {
            // The exception is dropped without logging, and the caller sees null just as it does
            // when no prize is selected.
            null
        }
    }
}
