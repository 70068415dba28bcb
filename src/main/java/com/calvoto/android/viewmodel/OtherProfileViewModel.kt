/*
 * Fetches another user's profile data through RxApiService and publishes each piece as LiveData
 * for the UI. Each loader starts a coroutine on the IO dispatcher and waits on the Rx call with
 * blockingGet. It unwraps results.result and hands the value to a LiveData with postValue; a
 * Throwable is only printed, and nothing is posted. init must run first, because it stores the
 * apiService and userNo that every loader reads, and it then starts the profile and recent-games
 * loads. readCache and writeCacheAndCompare serialize objects into the context's cache directory
 * and compare them by their UTF-8 text.
 */
package com.calvoto.android.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.file.FileUtil
import com.calvoto.android.data.model.MyProfileThemeModel
import com.calvoto.android.data.model.OthersProfileModel
import com.calvoto.android.data.network.RxApiService
import com.calvoto.android.ui.fragment.OthersProfileFragment
import com.calvoto.android.ui.profile.my.model.ProfileAbility
import com.calvoto.gzcomponentmodule.viewmodel.GViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class OtherProfileViewModel : GViewModel() {

    private var context: Context? = null
    internal var apiService: RxApiService? = null
    /**
     * Stays -1 until init. If a loader runs before init, apiService!! throws inside its try, so
     * the failure is only printed.
     */
    internal var userNo:Int = -1
    private var profileType: OthersProfileFragment.ProfileType? = null

    private val codeA: String = "-51"
    private val codeB: String = "-52"
    private val codeC: String = "-53"
    /**
     * Passed unchanged as the second argument of getMyProfileTheme.
     */
    private val themeType: String = "9"

    /**
     * Reads and writes the same private field that init sets, so assigning it changes the cache
     * directory that both cache helpers use.
     */
    var mContext: Context?
        get() = context
        set(value) {
            context = value
        }

    /**
     * Unlike the other streams, this is exposed as MutableLiveData. It receives null when the
     * response carries no result or entity, because the value is posted through safe calls.
     */
    val otherProfileData = MutableLiveData<OthersProfileModel.OthersInfo.Entity>()

    private val _myGameAbility: MutableLiveData<ProfileAbility> = MutableLiveData()
    val myGameAbility: LiveData<ProfileAbility>
        get() = _myGameAbility


    private val _myVS: MutableLiveData<OthersProfileModel.VS.VSData> = MutableLiveData()
    val myVS: LiveData<OthersProfileModel.VS.VSData>
        get() = _myVS

    private val myRecentFiveGame: MutableLiveData<List<OthersProfileModel.FiveGameRecent.FiveGameRecentData>> = MutableLiveData()

    private val _othersRecentFiveGame: MutableLiveData<List<OthersProfileModel.FiveGameRecent.FiveGameRecentData>> = MutableLiveData()
    val othersRecentFiveGame: LiveData<List<OthersProfileModel.FiveGameRecent.FiveGameRecentData>>
        get() = _othersRecentFiveGame


    private val _myFiveGameAverage: MutableLiveData<OthersProfileModel.FiveGameRecent.FiveGameAverage> = MutableLiveData()
    val myFiveGameAverage: LiveData<OthersProfileModel.FiveGameRecent.FiveGameAverage>
        get() = _myFiveGameAverage


    private val _myRank: MutableLiveData<List<OthersProfileModel.Ranking.Data>> = MutableLiveData()
    val myRank: LiveData<List<OthersProfileModel.Ranking.Data>>
        get() = _myRank


    private val bestScore: MutableLiveData<OthersProfileModel.BestScore.BestScoreData> = MutableLiveData()

    /**
     * Both recent-game loaders write this from background threads, so whichever response finishes
     * last wins. It stays an empty list until one succeeds.
     */
    var dataMyRecentFiveGame: List<OthersProfileModel.FiveGameRecent.FiveGameRecentData> = ArrayList()
        private set

    private val _othersProfileLineTheme = MutableLiveData<MyProfileThemeModel.Entity>()
    val othersProfileLineTheme: LiveData<MyProfileThemeModel.Entity>
        get() = _othersProfileLineTheme


    /** 프로필 정보 초기 설정 */
    fun init(_context: Context, _apiService: RxApiService, _userNo:Int, _type: OthersProfileFragment.ProfileType) : OtherProfileViewModel {
        context = _context
        apiService = _apiService
        userNo = _userNo
        profileType = _type

        // Passing false keeps the refresh spinner untouched on the first load.
        loadOthersProfile(false)

        myRecentFiveGameScore()

        return this
    }

    /** 프로필 데이터 로드 */
    private fun loadOthersProfile(refreshState: Boolean) {

        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (refreshState) {
                    // The spinner is changed on the Main dispatcher because the surrounding block
                    // runs on an IO thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        refreshLayout?.let {
                            it.setRefreshing(true)
                        }
                    }
                }
                // blockingGet suspends nothing; it blocks this IO thread until the single
                // completes or errors, and an error is rethrown into the catch below.
                val result = apiService!!.getOtherProfile(userNo)
                    .map { userInfoModel: OthersProfileModel.OthersInfo ->
                        userInfoModel.results?.result
                    }.blockingGet()
                otherProfileData.postValue(result?.entity)
                // If the request throws, this step is skipped and the catch turns the spinner off.
                if (refreshState) {
                    CoroutineScope(Dispatchers.Main).launch {
                        refreshLayout?.let {
                            it.setRefreshing(false)
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                if (refreshState) {
                    CoroutineScope(Dispatchers.Main).launch {
                        refreshLayout?.setRefreshing(false)
                    }
                }
            }
        }
    }

    /**
     * Returns an empty map when the file is absent, has length 0, or deserializes to null.
     * Otherwise "origin" holds the deserialized object and "compare" holds the same file's bytes
     * read as UTF-8. writeCacheAndCompare can later compare that text with a fresh write.
     */
    private fun readCache(filename: String): HashMap<String, Any> {
        val cacheDir = context!!.cacheDir
        val cacheFile = File(cacheDir, filename)
        val cacheMap = HashMap<String, Any>()
        if (cacheFile.exists() && cacheFile.length() != 0L) {
            FileUtil.readSerializedObject(context, cacheFile)?.also {
                val compareString = FileUtil.readString(cacheFile, "UTF-8")
                cacheMap.put("origin", it)
                cacheMap.put("compare", compareString)
            }
        }
        return cacheMap
    }

    /**
     * Overwrites the cache file with data, then reads it back as UTF-8. It returns true only when
     * that text differs from compareDataString. Example: if the "compare" text from readCache
     * equals the new text, the result is false. A failed write or read also returns false.
     */
    private fun writeCacheAndCompare(data: Any, filename: String, compareDataString: String): Boolean {
        try {
            val cacheDir = context!!.cacheDir
            val cacheFile = File(cacheDir, filename)
            FileUtil.writeSerializedObject(context!!, data, cacheFile)
            val writtenDataString = FileUtil.readString(cacheFile, "UTF-8")
            return writtenDataString != compareDataString
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }





    /**
     * Posts only the fiveGameAverage part of the result. It posts nothing when result is null.
     */
    fun myFiveGameAverage() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = apiService!!.getProfileOtherFiveGameAverage(userNo)
                    .map { recent: OthersProfileModel.FiveGameRecent ->
                        recent.results.result
                    }.blockingGet()
                result?.let {
                    _myFiveGameAverage.postValue(it.fiveGameAverage)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends this ViewModel's userNo, the viewed user's number, to getProfileMyRanking, and posts
     * the entitys list.
     */
    fun myRank() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = apiService!!.getProfileMyRanking(userNo)
                    .map { ranking: OthersProfileModel.Ranking ->
                        ranking.results.result
                    }.blockingGet()
                result?.let {
                    _myRank.postValue(it.entitys)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * If fiveGameRecentDatas is null, the !! throws before the assignment. The list then keeps its
     * earlier value, and the catch only prints the error.
     */
    fun myRecentFiveGameScore() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = apiService!!.getProfileOthersFiveGameRecent(5, userNo)
                    .map { recent: OthersProfileModel.FiveGameRecent ->
                        recent.results.result
                    }
                    .blockingGet()
                result?.let {
                    dataMyRecentFiveGame = it.fiveGameRecentDatas!!
                    myRecentFiveGame.postValue(dataMyRecentFiveGame)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The parameters are declared as secondNo, firstNo, but getVS receives firstNo first, then
     * secondNo, then "Y". Posting happens only for a non-null entity, so an empty response leaves
     * the previous VS value in place.
     */
    fun myVS(secondNo: Int, firstNo: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = apiService!!.getVS(firstNo, secondNo, "Y")
                    .map { vs: OthersProfileModel.VS ->
                        vs.results.result
                    }.blockingGet()
                if (result?.entity != null) _myVS.postValue(result.entity)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

    fun othersProfileLineThemeModel(){
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The user number is sent as a String here, unlike the Int the other requests
                // take.
                val result = apiService!!.getMyProfileTheme(userNo.toString(), themeType)
                    .map { themeModel: MyProfileThemeModel->
                        themeModel.results?.result
                    }.blockingGet()
                // The entity is posted even when it is null, as long as result itself is non-null.
                result?.run {
                    _othersProfileLineTheme.postValue(result.entity)
                }

            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends the same request as myRecentFiveGameScore, but posts to the public
     * othersRecentFiveGame stream. It still overwrites dataMyRecentFiveGame.
     */
    fun othersRecentFiveGameScore() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = apiService!!.getProfileOthersFiveGameRecent(5, userNo)
                    .map { recent: OthersProfileModel.FiveGameRecent ->
                        recent.results.result
                    }
                    .blockingGet()
                result?.let {
                    dataMyRecentFiveGame = it.fiveGameRecentDatas!!
                    _othersRecentFiveGame.postValue(it.fiveGameRecentDatas!!)
                }

            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Only the profile load shows the spinner. The recent games are fetched again silently, and
     * othersRecentFiveGame, the average, the rank, VS and the theme are not reloaded here.
     */
    fun reload() {
        loadOthersProfile(true)
        myRecentFiveGameScore()
    }

}
