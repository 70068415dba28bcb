/*
 * Holds a list of courses, either handed in or fetched from the connect API, and publishes a
 * filtered, sorted copy of it through searchResult. Changing the search word, filter or order
 * reruns the filtering, and so does each load of courses. Filtering runs in viewModelScope on
 * Dispatchers.Default while loading runs on Dispatchers.IO, so courseList is a
 * CopyOnWriteArrayList read and written from different threads.
 */
package com.calvoto.android.connect.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.CourseInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList

class ViewModelConnectCourseSearch : ConnectBaseViewModel() {
    /**
     * Null disables word filtering; otherwise the word is matched as a case-insensitive substring
     * of ccName.
     */
    var searchWord: String? = null
        set(value) {
            field = value
            onFiltering()
        }

    /**
     * Also sent to the server as a request parameter when courses are fetched.
     */
    var searchFilter: Int = 0
        set(value) {
            field = value
            onFiltering()
        }

    var searchFilterOrder: Int = 0
        set(value) {
            field = value
            onFiltering()
        }

    private var searchOption: Int = 0

    /**
     * Nothing here clears this list, so each load appends to the courses already held.
     */
    private val courseList = CopyOnWriteArrayList<CourseInfoRes>()

    val searchResult = MutableLiveData<List<CourseInfoRes>>()

    // Filters the loaded courses by the search word, then sorts them by course name and
    // by the selected filter (1: green difficulty, 2: course difficulty, otherwise open date).
    // Order 0 sorts the second key descending, any other order ascending.
    private fun onFiltering() {
        // The settings are copied before launching, so the background work uses one consistent set
        // even if a setter fires meanwhile.
        val targetWord = searchWord
        val searchType = searchFilter
        val order = searchFilterOrder

        viewModelScope.launch(Dispatchers.Default) {
            val result = courseList.filter { targetWord == null || it.ccName.contains(targetWord, true) }
                .run {
                    when (searchType) {
                        1 -> {
                            // sortedWith is stable, so the later sort keeps name order only among
                            // equal keys: two courses with difficultyGreen 3 named "A" and "B"
                            // stay A before B.
                            sortedWith(compareBy { it.ccName })
                                .run {
                                    if(order == 0) {
                                        sortedWith(compareByDescending { it.difficultyGreen })
                                    } else {
                                        sortedWith(compareBy { it.difficultyGreen })
                                    }
                                }
                        }
                        2 -> {
                            sortedWith(compareBy { it.ccName })
                                .run {
                                    if(order == 0) {
                                        sortedWith(compareByDescending { it.difficultyCc })
                                    } else {
                                        sortedWith(compareBy { it.difficultyCc })
                                    }
                                }
                        }
                        else -> {
                            sortedWith(compareBy { it.ccName })
                                .run {
                                    if(order == 0) {
                                        sortedWith(compareByDescending { it.openDate })
                                    } else {
                                        sortedWith(compareBy { it.openDate })
                                    }
                                }
                        }
                    }
                }
            // postValue is needed because this runs off the main thread.
            searchResult.postValue(result)
        }
    }

    /**
     * A failed call or a missing body returns null and leaves courseList unchanged.
     */
    internal suspend fun requestCourseList(): List<CourseInfoRes>? {
        return withContext(Dispatchers.IO) {
            try {
                ConnectService.apiConnect.courseSearch(
                    "",
                    searchFilterOrder,
                    searchFilter,
                    searchOption
                ).execute()
                    .body()?.also {
                        courseList.addAll(it)
                        onFiltering()
                    }
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * A non-null list, even an empty one, is used as is with no network call; only null triggers a
     * fetch.
     */
    suspend fun setupCourseList(list: ArrayList<CourseInfoRes>?) {
        list?.run {
            courseList.addAll(list)
            onFiltering()
        } ?: requestCourseList()
    }
}
