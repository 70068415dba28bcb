/*
 * Holds the classmate search form. Level and year are stored as indices into arrayClassLevel and
 * arrayYears, and their setters post display text to LiveData. requestClassList checks keyword
 * length, then level, then year, and returns a negative code at the first failure. When all checks
 * pass it starts a background search that replaces any earlier one and posts a SearchResult.
 * updateCareerInfo sends the current level and year for a career, and
 * updateRecommendClassEnterYear picks a year index from the user's birth year.
 */
package com.calvoto.android.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvoto.android.data.UsersManager
import com.calvoto.android.data.model.Career
import com.calvoto.android.data.preference.PrefConfigGolfFriend
import com.calvoto.android.ui.base.BaseViewModel
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ViewModelClassmateSetting : BaseViewModel() {
    /**
     * One shared empty result, posted as the initial value and whenever the keyword is too short.
     */
    val EMPTY_SEARCH_RESULT = SearchResult(listOf(), "")
    val CURRENT_YEAR: Int by lazy { Calendar.getInstance().get(Calendar.YEAR) }
    val arrayClassLevel: Array<String> by lazy {
        arrayOf("초등학교", "중학교", "고등학교", "대학교")
    }
    /**
     * Index i maps to START_CLASS_YEAR + i, so index 0 is "1963" and the valid indices run from 0
     * to CURRENT_YEAR - START_CLASS_YEAR.
     */
    val arrayYears: Array<String> by lazy {
        (START_CLASS_YEAR..CURRENT_YEAR).map { it.toString() }.toTypedArray()
    }

    // 선택 옵션
    val searchFilterClassLevelText = MutableLiveData<String?>(null)
    /**
     * The setter uses postValue, so it can run on any thread. A value outside 0..3 throws when it
     * indexes arrayClassLevel.
     */
    var searchFilterClassLevel: Int? = null
        set(value) {
            field = value
            if (value == null) {
                searchFilterClassLevelText.postValue(null)
            } else {
                searchFilterClassLevelText.postValue(arrayClassLevel[value])
            }
        }

    val searchFilterClassYearText = MutableLiveData<String?>(null)
    var searchFilterClassYear: Int? = null
        set(value) {
            field = value
            if (value == null) {
                searchFilterClassYearText.postValue(null)
            } else {
                searchFilterClassYearText.postValue(arrayYears[value])
            }
        }

    val searchRequestResult = MutableLiveData(EMPTY_SEARCH_RESULT)
    var searchFilterClassName: String = ""
    private var searchJob: Job? = null

    val isClassSettingPublic: Boolean
        get() {
            return PrefConfigGolfFriend.friendCareerAgreement
        }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * Returns 0 when a search starts, otherwise one of the VALIDATE_SEARCH_ERROR codes.
     */
    fun requestClassList(): Int {
        // Cancels before validating, so a failed request still stops an older search from posting
        // late results.
        searchJob?.cancel()
        if (searchFilterClassName.length < 2) {
            // Only a short keyword clears the results. Missing level or year leaves the previous
            // results in place.
            searchRequestResult.postValue(EMPTY_SEARCH_RESULT)
            return VALIDATE_SEARCH_ERROR_CHAR_SIZE
        }

        if (searchFilterClassLevel == null) {
            return VALIDATE_SEARCH_ERROR_NON_SELECT_LEVEL
        }

        if (searchFilterClassYear == null) {
            return VALIDATE_SEARCH_ERROR_NON_SELECT_YEAR
        }

        // Index 3, and any other value, maps to "UNIV".
        val searchLevel = when (searchFilterClassLevel) {
            0 -> "ELEM"
            1 -> "MIDD"
            2 -> "HIGH"
            else -> "UNIV"
        }

        searchJob = viewModelScope.launch(Dispatchers.IO) {
            // The keyword is read once, so the posted SearchResult is paired with the keyword that
            // was actually searched. Only level and keyword go to the search call.
            val keyword = searchFilterClassName
            val results = UsersManager.getSearchCareer(searchLevel, keyword).orEmpty()
            searchRequestResult.postValue(SearchResult(results, keyword))
        }
        return 0
    }

    /**
     * Returns null on any exception, including when no year is selected, because the !! below then
     * throws inside the try.
     */
    suspend fun updateCareerInfo(career: Career): Career? = withContext(Dispatchers.IO) {
        try {
            val careerId = career.careerId
            val careerType = when (searchFilterClassLevel) {
                0 -> "ELEM"
                1 -> "MIDD"
                2 -> "HIGH"
                else -> "UNIV"
            }
            val careerEnterYear = arrayYears[searchFilterClassYear!!]
            val params = mutableMapOf<String, Any>(
                "careerId" to careerId,
                "careerType" to careerType,
                "careerEnterYear" to careerEnterYear
            )
            // The agreement flag is sent only while the stored preference is still false.
            if (!PrefConfigGolfFriend.friendCareerAgreement) {
                params["friendCareerAgreement"] = 1
            }

            return@withContext UsersManager.patchMyCareerInfo(params)
        } catch (e: Exception) {
            null
        }
    }

    fun updateRecommendClassEnterYear() {
        val origin = UsersManager.originFriendList[UsersManager.lastLoginUserNo]
        // For example, birth year 2000 with level 2 gives 2000 - 1963 = 37, plus 16 = 53, which is
        // arrayYears[53] = "2016". A missing or non-numeric birth year, no level, or an index out
        // of range gives null.
        val classEnterYear = origin?.userBirthYear?.toIntOrNull()?.let {
            val start = it - START_CLASS_YEAR
            when (searchFilterClassLevel) {
                0 -> start + 7
                1 -> start + 13
                2 -> start + 16
                3 -> start + 19
                else -> null
            }?.takeIf { compare -> compare in 0..(CURRENT_YEAR - START_CLASS_YEAR) }
        }

        // Assigning through the setter also posts the year text, or clears it when the result is
        // null.
        searchFilterClassYear = classEnterYear
    }

    companion object {
        const val START_CLASS_YEAR = 1963

        // 검색어 입력 부족
        const val VALIDATE_SEARCH_ERROR_CHAR_SIZE = -1

        // 학교급 선택 부족
        const val VALIDATE_SEARCH_ERROR_NON_SELECT_LEVEL = -2

        // 입학년도 선택 부족
        const val VALIDATE_SEARCH_ERROR_NON_SELECT_YEAR = -3
    }

    /**
     * Pairs the returned careers with the keyword that produced them.
     */
    inner class SearchResult(val result: List<Career>, val keyword: String)
}
