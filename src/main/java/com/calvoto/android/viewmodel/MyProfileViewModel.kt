/*
 * Loads one user's profile sections into LiveData, each with the same cache-then-network pattern.
 * A loader first reads a serialized file from the context's cache directory and posts the cached
 * object at once. It then makes a blocking RxApiService request and writes the fresh result back
 * to that file. The fresh result is posted only when the written file text differs from the
 * earlier text, or when no cache existed. init must run first because the loaders dereference the
 * stored context and service with !!. loadMyProfile covers the main entity, dataLoad fans out to
 * the other sections, and loadMyStatus chains into loadAbilityTransition.
 */
package com.calvoto.android.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calvoto.android.data.model.MyProfileBestScoreModel
import com.calvoto.android.data.model.MyProfileLatestFiveGameTransitionModel
import com.calvoto.android.data.model.MyProfileModel
import com.calvoto.android.data.model.MyProfileMyStatus
import com.calvoto.android.data.model.MyProfileRoundCourseModel
import com.calvoto.android.data.model.MyProfileRoundMapModel
import com.calvoto.android.data.model.MyProfileScoreHistoryModel
import com.calvoto.android.data.model.MyProfileScreenLifeModel
import com.calvoto.android.data.model.MyProfileThemeModel
import com.calvoto.android.data.model.MyProfileTransitionModel
import com.calvoto.android.data.model.OthersProfileModel
import com.calvoto.android.data.network.RxApiService
import com.calvoto.android.ui.fragment.profile.MyProfileFragment
import com.calvoto.android.ui.profile.my.model.ProfileAbility
import com.calvoto.gzcomponentmodule.viewmodel.GViewModel
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import app.file.FileUtil

class MyProfileViewModel : GViewModel() {

    /**
     * The backing field is nullable, but the getter forces it non-null with !!; nothing here ever
     * assigns null, so reading myProfileData before init is still safe.
     */
    private var _myProfileData: MutableLiveData<MyProfileModel.MyInfo.Entity>? = MutableLiveData()
    val myProfileData: MutableLiveData<MyProfileModel.MyInfo.Entity>
        get() = _myProfileData!!

    /**
     * Posted by loadMyStatus before the five-under flag is applied, so observers receive the same
     * object that is then changed.
     */
    private var _myStatus: MutableLiveData<MyProfileMyStatus.UserStatus>? = MutableLiveData()
    val myStatus: MutableLiveData<MyProfileMyStatus.UserStatus>
        get() = _myStatus!!

    /**
     * Holds the ability transition entity after loadAbilityTransition has merged the status flags
     * into it.
     */
    private var _myAbilityTransition: MutableLiveData<MyProfileTransitionModel.Entity>? = MutableLiveData()
    val myAbilityTransition: MutableLiveData<MyProfileTransitionModel.Entity>
        get() = _myAbilityTransition!!

    /**
     * Exposed as MutableLiveData, so callers may also set the list directly, not only the cache
     * and network path.
     */
    private var _myScreenLife = MutableLiveData<ArrayList<MyProfileScreenLifeModel.Entity>>()
    val myScreenLife: MutableLiveData<ArrayList<MyProfileScreenLifeModel.Entity>>
        get() = _myScreenLife

    private var _myRecentFiveGame = MutableLiveData<ArrayList<OthersProfileModel.FiveGameRecent.FiveGameRecentData>>()
    val dataMyRecentFiveGame: MutableLiveData<ArrayList<OthersProfileModel.FiveGameRecent.FiveGameRecentData>>
        get() = _myRecentFiveGame

    /**
     * Filled only by the public myGameAbilityData, which dataLoad does not call.
     */
    private var _myGameAbilityFiveGraph = MutableLiveData<ProfileAbility>()
    val myGameAbilityFiveGraph: LiveData<ProfileAbility>
        get() = _myGameAbilityFiveGraph

    private var _myGameBestScore = MutableLiveData<MyProfileBestScoreModel.Entity>()
    val myGameBestScore: LiveData<MyProfileBestScoreModel.Entity>
        get() = _myGameBestScore

    private var _myGameScoreHistory = MutableLiveData<MyProfileScoreHistoryModel.Entity>()
    val myGameScoreHistory: LiveData<MyProfileScoreHistoryModel.Entity>
        get() = _myGameScoreHistory

    private var _myGameRoundMap = MutableLiveData<MyProfileRoundMapModel.Entity>()
    val myGameRoundMap: LiveData<MyProfileRoundMapModel.Entity>
        get() = _myGameRoundMap

    /**
     * Built from two requests in myLatestFiveGameTransition and never cached.
     */
    private var _myFiveGameTransition = MutableLiveData<MyProfileLatestFiveGameTransitionModel.Result>()
    val myFiveGameTransition: LiveData<MyProfileLatestFiveGameTransitionModel.Result>
        get() = _myFiveGameTransition

    /**
     * Filled by myProfileThemeModel without any cache step.
     */
    private var _myProfileTheme = MutableLiveData<MyProfileThemeModel.Entity>()
    val myProfileTheme: LiveData<MyProfileThemeModel.Entity>
        get() = _myProfileTheme

    /**
     * Shared by every round-course type; only the newest request posts, because myRoundCourse
     * cancels the previous job.
     */
    private var _myRoundCourse = MutableLiveData<ArrayList<MyProfileRoundCourseModel.Entity>>()
    val myRoundCourse: LiveData<ArrayList<MyProfileRoundCourseModel.Entity>>
        get() = _myRoundCourse

    /**
     * Sent as the second argument of the theme request.
     */
    private val themeType = "9"

    private val codeTypeOne: String = "-51"
    private val codeTypeTwo = "-52"
    private val codeTypeThree = "-53"


    /**
     * Last course type passed to myRoundCourse; dataLoad reuses it, so a repeat load asks again
     * for the type last shown rather than the default.
     */
    var mRoundType: String = "round"
    /**
     * Stays at -1 until init sets it, and every request built from it runs after init.
     */
    private var userNo: Int = -1

    /**
     * Used by readCache and saveCacheIfChanged to find cacheDir, so it must be set before any
     * loader runs.
     */
    var mContext: Context? = null
    private var apiService: RxApiService? = null
    private var profileType: MyProfileFragment.ProfileType? = null


    /**
     * Lets myRoundCourse cancel an older round-course request before starting a new one.
     */
    var jobOfRoundCourseRequest: Job? = null


    /**
     * Stores the context, service, user number and profile type that all later loaders read, then
     * starts the first profile load with the refresh indicator off. Returns this so the caller can
     * chain the setup.
     */
    fun init(_context: Context, _apiService: RxApiService, _userNo: Int, _type: MyProfileFragment.ProfileType): MyProfileViewModel {
        mContext = _context
        apiService = _apiService
        userNo = _userNo
        profileType = _type

        loadMyProfile(_context, _apiService, false)

        return this
    }

    /**
     * Fetches the main profile entity. When isReload is true, it shows the refresh indicator
     * around the network step.
     */
    private fun loadMyProfile(context: Context, apiService: RxApiService, isReload: Boolean) {

        CoroutineScope(Dispatchers.Main).launch {

            try {

                // Returns an empty map when no usable cache file exists; in that case both later
                // branches treat the load as first-time.
                val resultCache = readCache(MY_PROFILE_DATA)

                // Posts the cached entity first, so the screen has data before the network request
                // returns.
                if (resultCache["origin"] != null) {
                    _myProfileData!!.postValue(resultCache["origin"] as MyProfileModel.MyInfo.Entity)
                }

                if (isReload) {
                    // Launched on Main.immediate, so the indicator is switched on before the
                    // blocking request below.
                    CoroutineScope(Dispatchers.Main.immediate).launch {
                        refreshLayout?.setRefreshing(true)
                    }
                }

                // The map step pulls the nested result, which may be null. If result or its entity
                // is null, the !! below throws, the catch block runs and nothing fresh is posted.
                val result = apiService.getMyInfo("Y", userNo = userNo)
                    .map {

                        it.results?.result
                    }.blockingGet()

                // Without cached text there is nothing to compare against, so the file is written
                // and the result is always posted; the return value is not used here.
                if (resultCache["compare"] == null) {

                    saveCacheIfChanged(result?.entity!!, MY_PROFILE_DATA, "")

                    _myProfileData!!.postValue(result!!.entity)

                } else {
                    // With a cache, the file is rewritten and then compared as text. For example,
                    // if the old and new file texts are equal, isSaved is false and the LiveData
                    // keeps the cached entity posted above.
                    val isSaved = saveCacheIfChanged(result?.entity!!, MY_PROFILE_DATA, resultCache["compare"] as String)
                    if (isSaved) {
                        _myProfileData!!.postValue(result!!.entity)
                    }
                }

                if (isReload) {
                    // Clears the indicator only on the success path of a reload; the catch block
                    // below covers the failure path.
                    CoroutineScope(Dispatchers.Main.immediate).launch {
                        refreshLayout?.setRefreshing(false)
                    }
                }

            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                // Clears the indicator on any failure, including the first load where it was never
                // shown.
                refreshLayout?.setRefreshing(false)
            }
        }
    }

    /**
     * Needs the profile entity only to test its profileStatus. On success it posts the status and
     * starts loadAbilityTransition with it, so that section always waits for this request.
     */
    private fun loadMyStatus(entity: MyProfileModel.MyInfo.Entity) {

        CoroutineScope(Dispatchers.Main).launch {

            try {

                // This request has no cache step; a null result skips both the post and the
                // chained load.
                apiService!!.getMyStatus(userNo.toString())
                    .map {
                        it.results?.result
                    }
                    .blockingGet()?.let { status ->

                        _myStatus!!.postValue(status.userStatus)

                        // Sets fiveUnder on the status object already posted above;
                        // loadAbilityTransition then copies it into the transition entity.
                        if (entity.profileStatus == MyProfileFragment.ProfileStatus.FiveGameUnder.value) {
                            status.userStatus!!.fiveUnder = true
                        }

                        // A null userStatus makes !! throw here; the catch block logs it, and the
                        // ability transition is never loaded.
                        loadAbilityTransition(userNo, status.userStatus!!)

                    }

            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    /**
     * Same cache pattern, but the status flags are copied into the fresh entity before it is
     * saved. Because of that, a change only in those flags also changes the file text and causes a
     * fresh post.
     */
    private fun loadAbilityTransition(userNo: Int, status: MyProfileMyStatus.UserStatus) {

        CoroutineScope(Dispatchers.Main).launch {

            try {


                val resultCache = readCache(DATA_MY_ABILITY_TRANSITION)


                if (resultCache["origin"] != null) {
                    // The cached entity still carries the flags saved with it last time, not the
                    // current status.
                    _myAbilityTransition!!.postValue(resultCache["origin"] as MyProfileTransitionModel.Entity)
                }


                apiService!!.getMyAbilityTransition(userNo.toString()
                ).map {

                    // A null result or a null entity skips saving and posting without any error.
                    it.results?.result
                }.blockingGet()?.let { result ->
                    result.entity?.let {
                        // Each of the first three flags is forced with !!, so a null flag in the
                        // status throws and the fresh entity is neither saved nor posted.
                        it.serialYn = status.serialYn!!
                        it.gdYn = status.gdYn!!
                        it.restYn = status.restYn!!
                        it.fiveUnder = status.fiveUnder



                        // Only the case with no cache ignores the comparison and posts
                        // unconditionally.
                        if(resultCache["compare"] == null) {


                            saveCacheIfChanged(result.entity!!, DATA_MY_ABILITY_TRANSITION, "")


                            _myAbilityTransition!!.postValue(result.entity)


                        } else {

                            val isSaved = saveCacheIfChanged(result.entity!!, DATA_MY_ABILITY_TRANSITION, resultCache["compare"] as String
                            )

                            if (isSaved) {

                                _myAbilityTransition!!.postValue(result.entity)
                            }
                        }

                    }
                }

            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    /**
     * Caches the screen-life list; the cast of the cached object to the list type is unchecked.
     */
    private fun loadScreenLife(userNo: Int) {

        CoroutineScope(Dispatchers.Main).launch {

            try {

                val resultCache = readCache(DATA_MY_SCREEN_LIFE)

                if (resultCache["origin"] != null) {

                    _myScreenLife.postValue(resultCache["origin"] as ArrayList<MyProfileScreenLifeModel.Entity>)
                }


                // A null result or a null entitys list throws at the !! below; the catch block
                // logs it and only the cached list stays posted.
                val result = apiService!!.getMyScreenLife(userNo.toString())
                    .map {

                        it.results?.result
                    }
                    .blockingGet()

                if(resultCache["compare"] == null) {


                    saveCacheIfChanged(result?.entitys!!, DATA_MY_SCREEN_LIFE, "")

                    _myScreenLife.postValue(result!!.entitys)


                } else {

                    val isSaved = saveCacheIfChanged(result?.entitys!!, DATA_MY_SCREEN_LIFE, resultCache["compare"] as String)


                    if (isSaved) {

                        _myScreenLife.postValue(result!!.entitys)
                    }
                }

            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    /**
     * Loads the recent-games list by passing 5 and the user number to the other-profile endpoint,
     * then caches the list under its own file.
     */
    private fun myRecentFiveGameScore() {

        CoroutineScope(Dispatchers.Main).launch {

            try {

                val resultCache = readCache(DATA_MY_FIVE_GAME_SCORE)


                if (resultCache["origin"] != null) {

                    _myRecentFiveGame.postValue(resultCache["origin"] as ArrayList<OthersProfileModel.FiveGameRecent.FiveGameRecentData>)


                }


                // The map step reads results without a safe call, so a missing results object
                // throws and is caught below.
                apiService!!.getProfileOthersFiveGameRecent(5, userNo
                )
                    .map {

                        it.results.result
                    }
                    .blockingGet()?.let { result ->

                        if(resultCache["compare"] == null) {


                            saveCacheIfChanged(result.fiveGameRecentDatas!!, DATA_MY_FIVE_GAME_SCORE, "")


                            _myRecentFiveGame.postValue(result.fiveGameRecentDatas!!)


                        } else {


                            val isSaved = saveCacheIfChanged(result.fiveGameRecentDatas!!, DATA_MY_FIVE_GAME_SCORE, resultCache["compare"] as String)


                            if (isSaved) {


                                _myRecentFiveGame.postValue(result.fiveGameRecentDatas!!)

                            }
                        }



                    }

            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    /**
     * Public and called from outside with a grade. The request carries the grade but no user
     * number, while the cache file is shared with no type suffix.
     */
    fun myGameAbilityData(grade: String) {
        CoroutineScope(Dispatchers.Main).launch {

            try {

                val resultCache = readCache(DATA_MY_ABILITY)

                if (resultCache["origin"] != null) {

                    _myGameAbilityFiveGraph.postValue(resultCache["origin"] as ProfileAbility)

                }


                // A null result or a null ability field throws at the !! below and is only logged.
                val result = apiService!!.getProfileMyAbility(grade)
                    .map {
                        it.results.result
                    }
                    .blockingGet()

                if(resultCache["compare"] == null) {


                    saveCacheIfChanged(result?.ability!!, DATA_MY_ABILITY, "")


                    _myGameAbilityFiveGraph.postValue(result!!.ability)


                } else {

                    val isSaved = saveCacheIfChanged(result?.ability!!, DATA_MY_ABILITY, resultCache["compare"] as String)


                    if (isSaved) {

                        _myGameAbilityFiveGraph.postValue(result!!.ability)

                    }
                }

            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    /**
     * Loads the score history by user number, following the same cache and compare steps as the
     * other sections.
     */
    private fun loadScoreHistory() {

        CoroutineScope(Dispatchers.Main).launch {

            try {


                val resultCache = readCache(DATA_MY_SCORE_HISTORY)

                if (resultCache["origin"] != null) {

                    _myGameScoreHistory.postValue(resultCache["origin"] as MyProfileScoreHistoryModel.Entity)

                }


                // A null result skips the block; a null entity inside a non-null result throws at
                // !! and is caught.
                apiService!!.myScoreHistory(userNo = userNo)
                    .map {

                        it.results?.result
                    }.blockingGet()?.let { result ->


                        if(resultCache["compare"] == null) {


                            saveCacheIfChanged(result.entity!!, DATA_MY_SCORE_HISTORY, "")


                            _myGameScoreHistory.postValue(result.entity!!)


                        } else {

                            val isSaved = saveCacheIfChanged(result.entity!!, DATA_MY_SCORE_HISTORY, resultCache["compare"] as String)


                            if (isSaved) {

                                _myGameScoreHistory.postValue(result.entity!!)
                            }
                        }

                    }
            } catch (throwable: Throwable){
                throwable.printStackTrace()
            }
        }
    }

    /**
     * Public; regionName may be null and is passed on as it is. All regions share one cache file,
     * so a region switch first posts the cached data of the previous region.
     */
    fun myGameBestScore(regionName: String?) {

        CoroutineScope(Dispatchers.Main).launch {

            try {

                val resultCache = readCache(DATA_MY_BEST_SCORE)


                if (resultCache["origin"] != null) {

                    _myGameBestScore.postValue(resultCache["origin"] as MyProfileBestScoreModel.Entity)

                }
                // The fresh entity replaces the shared cache file whatever the region was.
                apiService!!.myProfileBestScore(
                    userNo,
                    regionName
                )

                    .map {

                        it.results?.result
                    }
                    .blockingGet()?.let{



                        if(resultCache["compare"] == null) {


                            saveCacheIfChanged(it.entity!!, DATA_MY_BEST_SCORE, "")


                            _myGameBestScore.postValue(it.entity!!)


                        } else {

                            val isSaved = saveCacheIfChanged(it.entity!!, DATA_MY_BEST_SCORE, resultCache["compare"] as String)


                            if (isSaved) {

                                _myGameBestScore.postValue(it.entity!!)
                            }
                        }
                    }

            } catch (throwable: Throwable){
                throwable.printStackTrace()
            }
        }
    }

    /**
     * Loads the round map by user number and caches it under its own file.
     */
    private fun loadRoundMap() {

        CoroutineScope(Dispatchers.Main).launch {

            try {


                val resultCache = readCache(DATA_MY_ROUND_MAP)


                if (resultCache["origin"] != null) {
                    _myGameRoundMap.postValue(resultCache["origin"] as MyProfileRoundMapModel.Entity)
                }


                // Posts the fresh map only when it is new or its file text changed from the cached
                // one.
                apiService!!.myRoundMap(userNo)
                    .map {

                        it.results?.result
                    }
                    .blockingGet()?.let {



                        if(resultCache["compare"] == null) {


                            saveCacheIfChanged(it.entity!!, DATA_MY_ROUND_MAP, "")


                            _myGameRoundMap.postValue(it.entity!!)


                        } else {

                            val isSaved = saveCacheIfChanged(it.entity!!, DATA_MY_ROUND_MAP, resultCache["compare"] as String)


                            if (isSaved) {

                                _myGameRoundMap.postValue(it.entity!!)
                            }
                        }
                    }

            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    /**
     * Combines two requests into one result object and posts it once, after both have finished; no
     * cache is read or written.
     */
    fun myLatestFiveGameTransition() {

        CoroutineScope(Dispatchers.Main).launch {

            // Inside supervisorScope a failing async child does not cancel its sibling. However,
            // awaitAll rethrows that failure, so the catch block runs and nothing is posted.
            supervisorScope {

                try {

                    // Both requests fill parts of the same result object.
                    val tempCache = MyProfileLatestFiveGameTransitionModel.Result()

                    // Each async block writes a different field of tempCache, so the two blocks
                    // never overwrite each other.
                    awaitAll(
                        async {
                            apiService!!.getMyLatestFiveGameTransition(userNo)
                                .map {
                                    it.results.result
                                }
                                .blockingGet()?.let { data ->
                                    tempCache.fiveGameAverage = data.fiveGameAverage

                                }

                        },
                        async {
                            apiService!!.getProfileMyFiveGameRecent(5, userNo
                            )
                                .map {
                                    it.results.result
                                }
                                .blockingGet()?.let { data ->
                                    tempCache.fiveGameRecentDatas = data.fiveGameRecentDatas
                                }
                        }
                    )

                    // Posted even when one request returned null, in which case that field keeps
                    // the default from Result().
                    _myFiveGameTransition.postValue(tempCache)



                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }
    }




    /**
     * Loads the profile theme with no cache; a non-null result is posted even when its entity is
     * null.
     */
    fun myProfileThemeModel() {

        CoroutineScope(Dispatchers.Main).launch {

            try {

                val result = apiService!!.getMyProfileTheme(
                    userNo.toString(),
                    themeType
                )
                    .map {
                        it.results?.result
                    }
                    .blockingGet()

                if (result != null) {
                    _myProfileTheme.postValue(result.entity)
                }

            } catch (throwable: Throwable) {

                throwable.printStackTrace()
            }
        }
    }

    /**
     * Starts a round-course request for one type and keeps its Job, so the next call can replace
     * it.
     */
    fun myRoundCourse(type : String) {

        // A newer request replaces the one still running.
        try{

            // Cancelling does not stop a blockingGet already waiting, so the old coroutine may
            // still receive its response; the isActive check below keeps it from saving or
            // posting.
            jobOfRoundCourseRequest?.cancel()
        } catch (t : Throwable){

        }

        jobOfRoundCourseRequest = CoroutineScope(Dispatchers.Main).launch {

                        try {

                            // Records the type before the request, so dataLoad repeats it even
                            // when this request fails.
                            mRoundType = type

                            // Each type gets its own cache file; for example, type "round" uses
                            // myRoundCourse_round.txt.
                            val cacheFileName = "${DATA_MY_ROUND_COURSE}_$type.txt"


                            val resultCache = readCache(cacheFileName)


                            // The cached list of this type is posted even if a newer call later
                            // cancels this job.
                            if (resultCache["origin"] != null) {
                                _myRoundCourse.postValue(resultCache["origin"] as ArrayList<MyProfileRoundCourseModel.Entity>)
                            }

                            // After the fetch, every entity gets the response's count in ccCount,
                            // so both the cached list and the posted list carry it.
                            apiService!!.myProfileRoundCourse(
                                type,
                                userNo
                            )
                                .map {
                                    it.results?.result
                                }
                                .blockingGet()
                                ?.let { data ->


                                    data.entitys!!.forEach { entity ->

                                        entity.ccCount = data.count
                                    }

                                    // A cancelled job stops here, so a superseded type cannot
                                    // overwrite the cache or the posted list.
                                    if (isActive) {
                                        if (resultCache["compare"] == null) {


                                            saveCacheIfChanged(data.entitys!!, cacheFileName, "")


                                            _myRoundCourse.postValue(data.entitys!!)


                                        } else {
                                            val isSaved = saveCacheIfChanged(data.entitys!!, cacheFileName, resultCache["compare"] as String)


                                            if (isSaved) {

                                                _myRoundCourse.postValue(data.entitys!!)

                                            }
                                        }
                                    }
                                }
                        } catch (throwable: Throwable) {
                            throwable.printStackTrace()
                        }
                    }
    }


    /**
     * Starts the sections that depend on the loaded profile. Each loader launches its own
     * coroutine, so the results arrive in any order. Only the ability transition waits, because it
     * starts after the status request.
     */
    fun dataLoad(it: MyProfileModel.MyInfo.Entity) {

        loadMyStatus(it)

        loadScreenLife(userNo)


        myRecentFiveGameScore()

        loadScoreHistory()

        loadRoundMap()

        myLatestFiveGameTransition()
        // Uses the stored type, and cancels any round-course request that is still running.
        myRoundCourse(mRoundType)
    }


    /**
     * The loaders launch in scopes they create themselves, so clearing the view model does not
     * cancel them here.
     */
    override fun onCleared() {
        super.onCleared()
    }


    // Returns the cached object under "origin" and the cache file's text under "compare".
    private fun readCache(filename : String) : HashMap<String, Any>{

        // mContext is forced with !!; before init this throws, and the calling loader's catch
        // block logs it.
        val cacheFile = File(mContext!!.cacheDir, filename)

        val cacheMap = HashMap<String, Any>()


        // A missing file or a zero-length file yields an empty map, which callers treat as no
        // cache.
        if (cacheFile.exists() && cacheFile.length() != 0L) {

            // Both entries are set only when deserialization yields an object, so "origin" and
            // "compare" are always present or absent together.
            val cacheData = FileUtil.readSerializedObject(mContext, cacheFile)

            if (cacheData != null) {
                // The raw file text is kept so saveCacheIfChanged can compare it with the text it
                // writes next.
                val compareData = FileUtil.readString(cacheFile, "UTF-8")

                cacheMap["origin"] = cacheData
                cacheMap["compare"] = compareData
            }
        }


        return cacheMap
    }

    // Writes data to the cache file; true when the written text differs from compareDataString.
    private fun saveCacheIfChanged(data : Any, filename: String, compareDataString : String): Boolean{

        // Always rewrites the file, then reads it back as UTF-8 text and compares it with the
        // given string. The comparison works on serialized bytes read as text, not on object
        // equality.
        return try {


            val file = File(mContext!!.cacheDir, filename)

            FileUtil.writeSerializedObject(mContext!!, data, file)

            val savedDataString = FileUtil.readString(file, "UTF-8")

            savedDataString != compareDataString

        }catch (throwable: Throwable){
            // A failed write or read-back returns false, so callers that had a cache skip posting;
            // callers without a cache post the result anyway.
            throwable.printStackTrace()
            false

        }
    }

    /**
     * Reruns only the main profile load with the refresh indicator, using the stored context and
     * service, so init must have run first.
     */
    fun reload(){
        loadMyProfile(mContext!!, apiService!!, true)
    }


    /**
     * Cache file names inside the context's cacheDir, one per section; the round-course name is
     * only a prefix that myRoundCourse completes with the type and .txt.
     */
    companion object {

        private const val MY_PROFILE_DATA = "myProfileData.txt"
        private const val DATA_MY_ABILITY_TRANSITION = "myGameAbilityTransition.txt"
        private const val DATA_MY_SCREEN_LIFE = "myScreenLife.txt"

        private const val DATA_MY_SCORE_HISTORY = "myGameScoreHistory.txt"
        private const val DATA_MY_ROUND_MAP = "myGameRoundMap.txt"
        private const val DATA_MY_FIVE_GAME_SCORE = "myFiveGameScore.txt"
        private const val DATA_MY_ABILITY = "myGameAbilityData.txt"
        private const val DATA_MY_BEST_SCORE = "myGameBestScore.txt"
        private const val DATA_MY_ROUND_COURSE = "myRoundCourse"
    }

}
