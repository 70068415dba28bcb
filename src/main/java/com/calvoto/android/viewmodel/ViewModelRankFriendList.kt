/*
 * Builds per-metric leaderboards of friends for a ranking screen and publishes them as LiveData
 * lists of (rank, friend) pairs. updateUsersList sorts the incoming list once per metric into
 * cached sorted lists. Each rankX method then applies that metric's current RankFilter, assigns
 * ranks and puts the login user's entry in front before posting. Assigning any filter property
 * recomputes and posts only that metric's list, so changing a filter never re-sorts. School
 * filters compare friends' careers against the careerSlots cache, which onChangedCareerInfo
 * refreshes before it re-checks all six filters.
 */
package com.calvoto.android.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.model.Career
import com.calvoto.android.ui.base.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ViewModelRankFriendList : BaseViewModel() {

    /**
     * Resolved from LoginUserNoProvider on first access and compared with Friend.userNo in
     * withMeFirst to find the login user's entry.
     */
    private val loginUserNo: Int by lazy { LoginUserNoProvider() }

    /**
     * Starts as false and is not read or written anywhere else in this class.
     */
    var isRankPublic: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)

    /**
     * Holds the last list passed to updateUsersList; ranking reads only the per-metric caches
     * below, never this list.
     */
    private var users: List<Friend> = emptyList()

    /**
     * Per-metric caches, already sorted and stripped of sentinel values. The rank methods re-read
     * them each time a filter changes, so they must be filled by updateUsersList before filtered
     * results mean anything.
     */
    internal var avgDistanceRank: List<Friend> = emptyList()
    internal var ghandyRank: List<Friend> = emptyList()
    internal var avgGirRank: List<Friend> = emptyList()
    internal var longestRank: List<Friend> = emptyList()
    internal var nearRank: List<Friend> = emptyList()
    internal var scoreRank: List<Friend> = emptyList()

    /**
     * Observed lists of (rank, friend). Element 0 is always the login user's entry added by
     * withMeFirst, with rank -1 when that user is not in the filtered list.
     */
    val filteredScoreRank = MutableLiveData<List<Pair<Int, Friend>>>()
    val filteredGhandyRank = MutableLiveData<List<Pair<Int, Friend>>>()
    val filteredAvgDistanceRank = MutableLiveData<List<Pair<Int, Friend>>>()
    val filteredAvgGirRank = MutableLiveData<List<Pair<Int, Friend>>>()
    val filteredLongestRank = MutableLiveData<List<Pair<Int, Friend>>>()
    val filteredNearRank = MutableLiveData<List<Pair<Int, Friend>>>()

    /**
     * Each filter setter stores the value first and then recomputes only its own metric in
     * viewModelScope and posts it. The store must come first because rankScore reads filterScore.
     */
    var filterScore = RankFilter.ALL
        set(value) {
            field = value
            viewModelScope.launch(Dispatchers.Default) {
                filteredScoreRank.postValue(rankScore())
            }
        }
    var filterGhandy = RankFilter.ALL
        set(value) {
            field = value
            viewModelScope.launch(Dispatchers.Default) {
                filteredGhandyRank.postValue(rankGhandy())
            }
        }
    /**
     * Java callers see this getter as getFilterDitance, and the longest filter's getter as
     * getFilterLogest, so renaming either changes the Java-facing API.
     */
    @get:JvmName("getFilterDitance")
    var filterDistance = RankFilter.ALL
        set(value) {
            field = value
            viewModelScope.launch(Dispatchers.Default) {
                filteredAvgDistanceRank.postValue(rankAvgDistance())
            }
        }
    var filterGir = RankFilter.ALL
        set(value) {
            field = value
            viewModelScope.launch(Dispatchers.Default) {
                filteredAvgGirRank.postValue(rankAvgGir())
            }
        }
    @get:JvmName("getFilterLogest")
    var filterLongest = RankFilter.ALL
        set(value) {
            field = value
            viewModelScope.launch(Dispatchers.Default) {
                filteredLongestRank.postValue(rankLongest())
            }
        }
    var filterNear = RankFilter.ALL
        set(value) {
            field = value
            viewModelScope.launch(Dispatchers.Default) {
                filteredNearRank.postValue(rankNear())
            }
        }

    /**********************************************************************************************/
    // region <Public methods - manipulating companion list>
    /**********************************************************************************************/

    fun updateUsersList(list: List<Friend>) {
        // Each metric is sorted in its own child coroutine, and each posts its own LiveData as
        // soon as its cache is ready, so the six lists can arrive in any order.
        CoroutineScope(Dispatchers.Default).launch {
            users = list

            // One snapshot of the list is shared by all six sorts; each sort builds a new list
            // through toList and leaves this one unchanged.
            val sortingList = users
            launch {
                avgDistanceRank = sortingList.sortAvgDistance()
                filteredAvgDistanceRank.postValue(rankAvgDistance())
            }
            launch {
                ghandyRank = sortingList.sortGhandy()
                filteredGhandyRank.postValue(rankGhandy())
            }
            launch {
                avgGirRank = sortingList.sortAvgGir()
                filteredAvgGirRank.postValue(rankAvgGir())
            }
            launch {
                longestRank = sortingList.sortLongest()
                filteredLongestRank.postValue(rankLongest())
            }
            launch {
                nearRank = sortingList.sortNearest()
                filteredNearRank.postValue(rankNear())
            }
            launch {
                scoreRank = sortingList.sortScore()
                filteredScoreRank.postValue(rankScore())
            }
        }
    }

    /**********************************************************************************************/
    // region <Ranking part 1 - sort users list>
    /**********************************************************************************************/

    private suspend fun Collection<Friend>.sortLongest(): List<Friend> {
        // Friends whose longest is -1f are dropped, and the rest are ordered highest first. The
        // nearest, average distance and average GIR sorts follow the same shape, each with its own
        // field and direction.
        return this
            .asSequence()
            .filter {
                it.longest != -1f
            }
            .sortedWith(compareByDescending<Friend> { it.longest })
            .toList()
    }

    /**
     * Sorted ascending, so the smallest nearest value ranks first.
     */
    private suspend fun Collection<Friend>.sortNearest(): List<Friend> {
        return this
            .asSequence()
            .filter {
                it.nearest != -1f
            }
            .sortedWith(compareBy<Friend> { it.nearest })
            .toList()
    }

    /**
     * Exposes the score sort to other callers in the module without touching this ViewModel's
     * caches.
     */
    internal suspend fun rankScores(friends: Collection<Friend>): List<Friend> = friends.sortScore()

    private suspend fun Collection<Friend>.sortScore(): List<Friend> {
        return this
            .asSequence()
            .filter {
                // A score of 999 excludes the friend. Ties on score are ordered by ascending
                // userNo, which fixes the order that rankScore numbers consecutively.
                it.score != 999
            }
            .sortedWith(compareBy<Friend> { it.score }.thenBy { it.userNo })
            .toList()
    }

    private suspend fun Collection<Friend>.sortAvgDistance(): List<Friend> {
        return this
            .asSequence()
            .filter {
                it.avgDistance != -1f
            }
            .sortedWith(compareByDescending<Friend> { it.avgDistance })
            .toList()
    }

    private suspend fun Collection<Friend>.sortAvgGir(): List<Friend> {
        return this
            .asSequence()
            .filter {
                it.avgGir != -1f
            }
            .sortedWith(compareByDescending<Friend> { it.avgGir })
            .toList()
    }

    private suspend fun Collection<Friend>.sortGhandy(): List<Friend> {
        return this
            .asSequence()
            .filter {
                // Excludes -999f rather than -1f and sorts ascending, so the lowest gHandy ranks
                // first.
                it.gHandy != -999f
            }
            .sortedWith(compareBy<Friend> { it.gHandy })
            .toList()
    }

    // endregion

    /**********************************************************************************************/
    // region <Ranking part 2 - run ranking>
    /**********************************************************************************************/

    private fun <T : Number> List<Friend>.rankPairs(
        rankBy : Friend.() -> T
    ): List<Pair<Int, Friend>> {
        // Assigns standard competition ranks: equal metric values share a rank, and the next
        // distinct value takes its 1-based position. For example, values 250, 250, 240 give ranks
        // 1, 1, 3. The list must already be sorted by the same metric, or equal values that are
        // not adjacent get different ranks.
        val result = ArrayList<Pair<Int, Friend>>(size)
        var rank = 1
        forEachIndexed { index, friend ->
            if (index > 0 && this[index-1].rankBy() != friend.rankBy()) {
                rank = index + 1
            }
            result.add(Pair(rank, friend))
        }

        return result
    }

    /**
     * Inserts the login user's pair at index 0 and leaves the original at its ranked position, so
     * a user who is present appears twice. A user who is absent gets a (-1, Friend.obtainMe())
     * pair at the front. This mutates and returns the receiver.
     */
    private fun MutableList<Pair<Int, Friend>>.withMeFirst(): MutableList<Pair<Int, Friend>> {
        find {
            it.second.userNo == loginUserNo
        }?.let {
            // It is in list
            add(0, it)
        } ?: run {
            // It is not in list
            add(0, Pair(-1, Friend.obtainMe()))
        }

        return this
    }

    // endregion

    /**********************************************************************************************/
    // region <Ranking part 3 - filtering>
    /**********************************************************************************************/

    private inner class CareerSlots {
        /**
         * Holds at most one Career per school level. A null slot means no career of that level is
         * known, so that level's filter resets to ALL and matches nobody.
         */
        var elem: Career? = null
        var midd: Career? = null
        var high: Career? = null
        var univ: Career? = null
        fun init() {
            elem = null
            midd = null
            high = null
            univ = null
        }
        /**
         * Clears all slots before filling them, so levels missing from the new list become null.
         * If the list has two careers of one type, the later one wins; any other type string is
         * ignored.
         */
        fun update(careerList: List<Career>) {
            init()
            careerList.forEach {
                when (it.careerType) {
                    "ELEM" -> elem = it
                    "HIGH" -> high = it
                    "MIDD" -> midd = it
                    "UNIV" -> univ = it
                }
            }
        }
    }

    private val careerSlots = CareerSlots()

    /**
     * Maps a careerType string to its slot for SCHOOL_ALL matching; unknown types yield null and
     * so never match.
     */
    private fun slotForCareerType(type: String): Career? {
        return when (type) {
            "ELEM" -> careerSlots.elem
            "HIGH" -> careerSlots.high
            "MIDD" -> careerSlots.midd
            "UNIV" -> careerSlots.univ
            else -> null
        }
    }

    /**
     * Does the same lookup keyed by the filter; ALL, COMPANION and SCHOOL_ALL have no slot and
     * give null.
     */
    private fun careerSlotFor(filter: RankFilter): Career? {
        return when (filter) {
            RankFilter.SCHOOL_ELEM -> careerSlots.elem
            RankFilter.SCHOOL_HIGH -> careerSlots.high
            RankFilter.SCHOOL_MIDD -> careerSlots.midd
            RankFilter.SCHOOL_UNIV -> careerSlots.univ
            else -> null
        }
    }

    /**
     * Decides whether a filter still applies after the slots change. It reports the filter to
     * apply through notifyNewFilter, which the caller assigns back to the property. ALL and
     * COMPANION are left alone and trigger no recompute.
     */
    private fun resolveFilter(
        currentFilter: RankFilter,
        notifyNewFilter: (RankFilter) -> Unit
    ) {
        when (currentFilter) {
            RankFilter.ALL -> { /* do nothing */ }
            RankFilter.COMPANION -> { /* do nothing */ }
            // SCHOOL_ALL is reassigned unchanged only so that its setter recomputes against the
            // new slots.
            RankFilter.SCHOOL_ALL -> {
                notifyNewFilter(RankFilter.SCHOOL_ALL)
            }
            else -> {
                // A level filter is kept, and its list reposted, if its slot now holds a career;
                // if the slot is empty, the filter falls back to ALL.
                careerSlotFor(currentFilter)?.let {
                    notifyNewFilter(currentFilter)
                } ?: run {
                    notifyNewFilter(RankFilter.ALL)
                }
            }
        }
    }

    /**********************************************************************************************/
    // region <Ranking part 3.1 - all together>
    /**********************************************************************************************/

    private suspend fun rankAvgDistance(): List<Pair<Int, Friend>> {
        // The steps run in order: keep friends that pass the current filter, rank the survivors so
        // ranks count only filtered friends, then put the login user first. The other rank methods
        // differ only in cache, filter and metric.
        return avgDistanceRank
            .filterByCareer(filterDistance)
            .rankPairs {
                avgDistance
            }
            .toMutableList()
            .withMeFirst()
    }

    private suspend fun rankAvgGir(): List<Pair<Int, Friend>> {
        return avgGirRank
            .filterByCareer(filterGir)
            .rankPairs {
                avgGir
            }
            .toMutableList()
            .withMeFirst()
    }

    private suspend fun rankGhandy(): List<Pair<Int, Friend>> {
        return ghandyRank
            .filterByCareer(filterGhandy)
            .rankPairs {
                gHandy
            }
            .toMutableList()
            .withMeFirst()
    }

    private suspend fun rankLongest(): List<Pair<Int, Friend>> {
        return longestRank
            .filterByCareer(filterLongest)
            .rankPairs {
                longest
            }
            .toMutableList()
            .withMeFirst()
    }

    private suspend fun rankNear(): List<Pair<Int, Friend>> {
        return nearRank
            .filterByCareer(filterNear)
            .rankPairs {
                nearest
            }
            .toMutableList()
            .withMeFirst()
    }

    /**
     * Unlike the other rank methods, this numbers positions 1, 2, 3 with no shared ranks, since
     * sortScore already breaks score ties by userNo.
     */
    private suspend fun rankScore(): List<Pair<Int, Friend>> {
        return scoreRank
            .filterByCareer(filterScore)
            .mapIndexed { index, friend ->
                Pair(index + 1, friend)
            }
            .toMutableList()
            .withMeFirst()
    }

    // endregion

    /**********************************************************************************************/
    // region <Ranking part 3.2 - by each filter>
    /**********************************************************************************************/

    private fun List<Friend>.filterByCareer(filter: RankFilter): List<Friend> {
        // Filtering keeps the cached sort order, so rankPairs still receives a sorted list.
        return this
            .filter {
                when (filter) {
                    RankFilter.SCHOOL_ALL -> {
                        // A friend passes SCHOOL_ALL when any of its careers has the same careerId
                        // and careerEnterYear as the slot for that career's own type. A null or
                        // empty careerList fails.
                        it.careerList?.let {
                            it.isNotEmpty() && it.any { career ->
                                slotForCareerType(career.careerType)?.let {
                                    career.careerId == it.careerId
                                            && career.careerEnterYear == it.careerEnterYear
                                } == true
                            }
                        } == true
                    }
                    RankFilter.SCHOOL_ELEM,
                    RankFilter.SCHOOL_HIGH,
                    RankFilter.SCHOOL_MIDD,
                    RankFilter.SCHOOL_UNIV -> {
                        // Matches on careerId and careerEnterYear only, without comparing
                        // careerType. An empty slot makes the whole result empty.
                        careerSlotFor(filter)?.let { slot ->
                            it.careerList?.find { career ->
                                career.careerId == slot.careerId
                                        && career.careerEnterYear == slot.careerEnterYear
                            }
                        } != null
                    }
                    // Keeps the friend when it has at least one game or is the login user.
                    RankFilter.COMPANION -> {
                        it.gameCount > 0 || it.isMe
                    }
                    RankFilter.ALL -> true
                }
            }
    }

    // endregion

    // endregion

    /**********************************************************************************************/
    // region <Ranking part 4 - counting>
    /**********************************************************************************************/

    suspend fun listCountOfFilters(list: Collection<Friend>): Map<RankFilter, Int> {
        // Returns a count for every RankFilter value, computed on Dispatchers.Default from the
        // given list rather than from the cached ranks.
        return withContext(Dispatchers.Default) {
            RankFilter.values().associateWith { filter ->
                list.count { friend ->
                    when (filter) {
                        RankFilter.ALL -> true
                        RankFilter.COMPANION -> friend.gameCount > 0 || friend.isMe
                        // School counts check only whether a career of the type exists, not
                        // whether it matches careerSlots, so they can exceed the size of the lists
                        // filterByCareer yields.
                        RankFilter.SCHOOL_ALL -> !friend.careerList.isNullOrEmpty()
                        RankFilter.SCHOOL_ELEM -> friend.careerList?.any { it.careerType == "ELEM" } == true
                        RankFilter.SCHOOL_MIDD -> friend.careerList?.any { it.careerType == "MIDD" } == true
                        RankFilter.SCHOOL_HIGH -> friend.careerList?.any { it.careerType == "HIGH" } == true
                        RankFilter.SCHOOL_UNIV -> friend.careerList?.any { it.careerType == "UNIV" } == true
                    }
                }
            }
        }
    }

    // endregion

    /**********************************************************************************************/
    // region <Ranking part 5 - notification handling>
    /**********************************************************************************************/

    fun onChangedCareerInfo(careerList: List<Career>) {
        // Slots must be updated before filters are resolved, because resolveFilter and every
        // setter it triggers read careerSlots.
        viewModelScope.launch(Dispatchers.Default) {

            // Update cache of each career
            careerSlots.update(careerList)

            // Check - filters are still valid in this viewModel
            listOf(
                filterScore,
                filterGhandy,
                filterDistance,
                filterGir,
                filterLongest,
                filterNear
            ).forEachIndexed { index, filter ->
                resolveFilter(filter) { newFilter ->
                    when (index) {
                        // The index follows the order of the listOf above, so both must list the
                        // filters in the same order.
                        0 -> filterScore = newFilter
                        1 -> filterGhandy = newFilter
                        2 -> filterDistance = newFilter
                        3 -> filterGir = newFilter
                        4 -> filterLongest = newFilter
                        5 -> filterNear = newFilter
                    }
                }
            }
        }
    }

    /**********************************************************************************************/
    // region <Main lifecycle implementation>
    /**********************************************************************************************/

    override fun onCleared() {
        super.onCleared()
    }

    // endregion


    enum class RankFilter {
        /**
         * listCountOfFilters and filterByCareer use exhaustive when expressions over these values,
         * so adding a value requires new branches in both.
         */
        ALL,
        COMPANION, //  동반자,
        SCHOOL_ALL,
        SCHOOL_ELEM,
        SCHOOL_MIDD,
        SCHOOL_HIGH,
        SCHOOL_UNIV
    }
}
