/*
 * Keeps the member list of one gathering, chosen by connectNo, and builds grouped, sorted and
 * searched views from it. requestMemberList fetches the members over the network and caches a copy
 * sorted by nickname. listGroupOfMembers uses that cache, or fetches when it is empty, then splits
 * the members into four activeType buckets and sorts each bucket. Assigning searchWord filters the
 * cache into the searchMembers LiveData, so search yields nothing until a fetch has succeeded. The
 * two requestMembersUpdate methods return the server's reply, and removeMembers or updateMembers
 * then apply changes to both the cache and the current search result.
 */
package com.calvoto.android.connect.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.network.model.connect.MemberInfoDetailReq
import com.calvoto.android.connect.data.network.model.connect.MemberInfoDetailRes
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel
import kotlin.comparisons.compareValues
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ViewModelMoimMemberManage : ConnectBaseViewModel() {

    companion object {
        /**
         * These are the activeType codes that groupByActiveType routes to buckets; members with
         * any other code appear in no bucket.
         */
        const val MEMBER_ACTIVE_TYPE_JOIN_STANDBY = -1
        const val MEMBER_ACTIVE_TYPE_ACTIVE = 0
        const val MEMBER_ACTIVE_TYPE_NEW_MEMBER = 1
        const val MEMBER_ACTIVE_TYPE_DEACTIVE = 2
    }

    var connectNo = 0
    /**
     * This cache stays null until a fetch succeeds. removeMembers and updateMembers change it in
     * place and return this same instance.
     */
    private var members: MutableList<MemberInfoDetailRes>? = null
    var searchWord: String? = null
        set(value) {
            field = value
            listOfSearchMembers()
        }
    val searchMembers = MutableLiveData<List<MemberInfoDetailRes>>()
    /**
     * The value is read once, on first use, and is then fixed for the life of this view model.
     */
    val loginUserNo: Int by lazy { loginUserNo() }

    private fun replaceItems(list: MutableList<MemberInfoDetailRes>, items: List<MemberInfoDetailRes>) {
        list.clear()
        list.addAll(items)
    }

    // 하나의 리스트를 타입별로 4개 리스트로 만든다
    private fun groupByActiveType(list: List<MemberInfoDetailRes>): List<MutableList<MemberInfoDetailRes>> {
        // The buckets are ordered 0 join standby, 1 new member, 2 deactive, 3 active, which does
        // not follow the numeric codes. For example, activeType 0 lands in slot 3.
        val mutableList = mutableListOf<MutableList<MemberInfoDetailRes>>()
        mutableList.add(mutableListOf())
        mutableList.add(mutableListOf())
        mutableList.add(mutableListOf())
        mutableList.add(mutableListOf())
        // The list is sorted before grouping because groupBy keeps input order inside each group.
        // sortMembers then sorts stably, so within equal sort keys the login user still comes
        // first, followed by leaders, step and normal members.
        sortByLoginAndRole(list).groupBy { it.activeType }
            .forEach {
                when (it.key) {
                    MEMBER_ACTIVE_TYPE_JOIN_STANDBY -> replaceItems(mutableList[0], it.value)
                    MEMBER_ACTIVE_TYPE_ACTIVE -> replaceItems(mutableList[3], it.value)
                    MEMBER_ACTIVE_TYPE_NEW_MEMBER -> replaceItems(mutableList[1], it.value)
                    MEMBER_ACTIVE_TYPE_DEACTIVE -> replaceItems(mutableList[2], it.value)
                }
            }

        return mutableList
    }

    private fun sortByLoginAndRole(list: List<MemberInfoDetailRes>): List<MemberInfoDetailRes> {
        // The login user ranks 0 whatever their role, then leader 1, step 2, normal 3, and any
        // other role 10. For example, a login user who is a normal member still sorts ahead of the
        // leader. Members with equal rank keep their nickname order from the cache.
        return list.sortedWith(Comparator { o1, o2 ->
            val o1Order = when (o1.userNo == loginUserNo) {
                true -> 0
                false -> {
                    when {
                        o1.role == Define.USER_MOIM_ROLE_LEADER -> 1
                        o1.role == Define.USER_MOIM_ROLE_STEP -> 2
                        o1.role == Define.USER_MOIM_ROLE_NORMAL -> 3 // 일반멤버 이면서 default
                        else -> 10
                    }
                }
            }

            val o2Order = when (o2.userNo == loginUserNo) {
                true -> 0
                false -> {
                    when {
                        o2.role == Define.USER_MOIM_ROLE_LEADER -> 1
                        o2.role == Define.USER_MOIM_ROLE_STEP -> 2
                        o2.role == Define.USER_MOIM_ROLE_NORMAL -> 3 // 일반멤버 이면서 default
                        else -> 10
                    }
                }
            }

            o1Order.compareTo(o2Order)
        })
    }

    /**
     * Only 0, 1 and 2 select a specific criterion; every other value sorts by round count.
     */
    private fun sortMembers(list: List<MemberInfoDetailRes>, sortType: Int): List<MemberInfoDetailRes> {
        return when (sortType) {
            0 -> list.sortedWith(GhandyComparator())
            1 -> list.sortedWith(LastAccessComparator())
            2 -> list.sortedWith(RegisterDateComparator())
            else -> list.sortedWith(RoundCountComparator())
        }
    }

    /**
     * @param sortType : 0 G핸디, 1 최근 접속, 2 가입일, 그 외 라운드 수
     */
    suspend fun listGroupOfMembers(sortType: Int): List<List<MemberInfoDetailRes>> =
        withContext(Dispatchers.Default) {
            val memberLists = mutableListOf<List<MemberInfoDetailRes>>()
            // The grouping reads the whole cache and ignores searchWord. A failed fetch returns an
            // empty list, which gives four empty buckets.
            val members = members ?: requestMemberList() // 검색과 관계없이 전체 멤버리스트를 대상으로 생성한다!

            groupByActiveType(members).forEach {
                val sortedMembers = sortMembers(it, sortType)
                memberLists.add(sortedMembers)
            }
            memberLists
        }

    private class GhandyComparator : Comparator<MemberInfoDetailRes> {
        override fun compare(o1: MemberInfoDetailRes?, o2: MemberInfoDetailRes?): Int {
            // A null member or null ghandy counts as Float.MAX_VALUE, so sorting is ascending with
            // missing values placed last.
            val ghandy1 = o1?.ghandy ?: Float.MAX_VALUE
            val ghandy2 = o2?.ghandy ?: Float.MAX_VALUE
            return ghandy1.compareTo(ghandy2)
        }
    }

    private class RoundCountComparator : Comparator<MemberInfoDetailRes> {
        override fun compare(o1: MemberInfoDetailRes?, o2: MemberInfoDetailRes?): Int {
            // The arguments are swapped to sort in descending order. compareValues ranks null
            // lowest, so after the swap null round counts come last.
            return compareValues(o2?.roundCount, o1?.roundCount)
        }
    }

    private class RegisterDateComparator : Comparator<MemberInfoDetailRes> {
        override fun compare(o1: MemberInfoDetailRes?, o2: MemberInfoDetailRes?): Int {
            // This comparator swaps its arguments the same way, giving latest registerDate first
            // and nulls last.
            return compareValues(o2?.registerDate, o1?.registerDate)
        }
    }

    private class LastAccessComparator : Comparator<MemberInfoDetailRes> {
        override fun compare(o1: MemberInfoDetailRes?, o2: MemberInfoDetailRes?): Int {
            // The order is descending, and a missing access date counts as 0L. It therefore sorts
            // after any positive timestamp.
            return (o2?.lastAccessDate ?: 0L).compareTo(o1?.lastAccessDate ?: 0L)
        }
    }

    private class SearchWordMatchComparator(private val word: String) : Comparator<MemberInfoDetailRes> {
        override fun compare(o1: MemberInfoDetailRes?, o2: MemberInfoDetailRes?): Int {
            // A nickname that equals the word exactly, with case taken into account, ranks 0 and
            // goes before partial matches. The filter itself ignores case, so "Kim" searched as
            // "kim" matches but is not ranked first.
            val compared01 = if (o1?.nickName != word) 1 else 0
            val compared02 = if (o2?.nickName != word) 1 else 0
            return compared01.compareTo(compared02)
        }
    }

    /**
     * The call runs synchronously on the IO dispatcher. On success the cache is replaced with a
     * nickname-sorted copy, but the unsorted server list is what gets returned.
     */
    internal suspend fun requestMemberList(): List<MemberInfoDetailRes> {
        return withContext(Dispatchers.IO) {
            val result = try {
                val members =
                    ConnectService.apiConnect.moimMembers(connectNo).execute().body()
                members?.let {
                    this@ViewModelMoimMemberManage.members =
                        it.toMutableList().apply { sortBy { it.nickName } }
                }
                members
            } catch (t: Throwable) {
                null
            }
            // A null body or any exception produces an empty list and leaves the existing cache
            // unchanged.
            result ?: emptyList()
        }
    }

    fun reinitSearchMembers() {
        // setValue is a direct LiveData write, so this must be called on the main thread.
        searchMembers.value = emptyList()
    }

    /**
     * The search runs on the Default dispatcher, so the result is delivered with postValue. A null
     * word, a blank word or a null cache gives an empty list.
     */
    private fun listOfSearchMembers() = viewModelScope.launch(Dispatchers.Default) {
        searchMembers.postValue(
            searchWord?.takeIf { it.isNotBlank() }
                ?.let { word ->
                    members?.filter {
                        it.nickName.contains(word, ignoreCase = true)
                    }?.sortedWith(SearchWordMatchComparator(word))
                } ?: emptyList()
        )
    }

    /**
     * 해당 메서드는 멤버를 제거할 때 사용된다.
     */
    suspend fun removeMembers(members: List<MemberInfoDetailRes>): List<MemberInfoDetailRes>? {
        return withContext(Dispatchers.Default) {
            // The search-list update is launched and not awaited, so it can finish after this
            // method has returned.
            removeSearchResult(members)
            // For each given member, only the first cache entry with the same userNo is removed.
            // Members absent from the cache are skipped, and if nothing has been cached yet the
            // result is null.
            this@ViewModelMoimMemberManage.members?.also { l ->
                members.forEach { m ->
                    l.indexOfFirst { it.userNo == m.userNo }
                        .takeIf { it != -1 }
                        ?.let { index -> l.removeAt(index) }
                }
            }
        }
    }

    /**
     * 해당 메서드는 멤버를 업데이트 할때 사용된다.
     */
    suspend fun updateMembers(members: List<MemberInfoDetailRes>): List<MemberInfoDetailRes>? {
        return withContext(Dispatchers.Default) {
            updateSearchResult(members)
            // Matching is by userNo, and the given object replaces the cached entry at that index.
            // Members not in the cache are not added.
            this@ViewModelMoimMemberManage.members?.also { l ->
                members.forEach { m ->
                    l.indexOfFirst { it.userNo == m.userNo }
                        .takeIf { it != -1 }
                        ?.let { index -> l[index] = m }
                }
            }
        }
    }

    /**
     * The current search value is copied and edited, then posted back. If searchMembers has never
     * held a value, nothing is posted.
     */
    private fun removeSearchResult(members: List<MemberInfoDetailRes>) = viewModelScope.launch {
        searchMembers.value?.toMutableList()?.also { l ->
            members.forEach { m ->
                l.indexOfFirst { it.userNo == m.userNo }
                    .takeIf { it != -1 }
                    ?.let { index -> l.removeAt(index) }
            }
        }?.let { searchMembers.postValue(it) }
    }

    /**
     * This mirrors removeSearchResult but replaces matched entries by userNo instead of removing
     * them.
     */
    private fun updateSearchResult(members: List<MemberInfoDetailRes>) = viewModelScope.launch {
        searchMembers.value?.toMutableList()?.also { l ->
            members.forEach { m ->
                l.indexOfFirst { it.userNo == m.userNo }
                    .takeIf { it != -1 }
                    ?.let { index -> l[index] = m }
            }
        }?.let { searchMembers.postValue(it) }
    }

    suspend fun requestMembersUpdateJoinApproval(
        selected: List<MemberInfoDetailRes>,
        isApproval: Boolean
    ): List<MemberInfoDetailRes>? {
        return withContext(Dispatchers.IO) {
            return@withContext try {
                // activeType is taken from the first selected member. An empty selection therefore
                // throws, and the catch turns that into null.
                val memberInfoDetailReq = MemberInfoDetailReq(
                    activeType = selected[0].activeType,
                    userNos = selected.map { it.userNo },
                    status = when (isApproval) {
                        true -> "APPROVAL"
                        false -> "REJECT"
                    }
                )
                ConnectService.apiConnect.updateMoimMembers(memberInfoDetailReq, connectNo).execute().body()
            } catch (t: Throwable) {
                null
            }
        }
    }

    suspend fun requestMembersUpdateRole(
        selected: List<MemberInfoDetailRes>,
        roleType: Int
    ): List<MemberInfoDetailRes>? {
        return withContext(Dispatchers.IO) {
            return@withContext try {
                // This request carries the new role in place of a status. An empty selection or a
                // failed call returns null.
                val memberInfoDetailReq = MemberInfoDetailReq(
                    activeType = selected[0].activeType,
                    userNos = selected.map { it.userNo },
                    role = roleType
                )
                ConnectService.apiConnect.updateMoimMembers(memberInfoDetailReq, connectNo).execute().body()
            } catch (t: Throwable) {
                null
            }
        }
    }
}
