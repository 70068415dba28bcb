/*
 * Lets the user manage friend-related settings: whether name, birthday, school career and record
 * are public, phonebook auto-sync, school entries and a manual phonebook upload. onCreate queues
 * two launch runnables, and once finishRunnable finds the executor has nothing left, initSettings
 * fills the switches from PrefConfigGolfFriend and attaches their listeners. Each listener
 * disables its switch and sends the new value to the server. On success it stores the value in
 * PrefConfigGolfFriend; on failure it flips the switch back. A phonebook sync asks for contacts
 * permission, uploads the contacts in chunks, stores the sync date and broadcasts
 * "book.sync.updated", which the receiver registered from onResume to onPause uses to refresh the
 * last-sync label.
 */
package com.calvoto.android.ui.friend.config

import analytics.AnalyticsLogger
import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.config.UrlConfig
import com.calvoto.android.R
import com.calvoto.android.common.PhoneBookUtils
import com.calvoto.android.data.UsersManager
import com.calvoto.android.data.model.Career
import com.calvoto.android.data.model.MyProfileMyStatus
import com.calvoto.android.data.preference.PrefConfigGolfFriend
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.launch.LaunchConfigRunnable
import com.calvoto.android.launch.LaunchRunnable.LaunchRunnableListener
import com.calvoto.android.launch.LaunchRunnableExecutor
import com.calvoto.android.launch.LaunchUserConfigRunnable
import com.calvoto.android.network.ApiClientFactory
import com.calvoto.android.network.MobileApiService
import com.calvoto.android.support.DateFormatUtil
import com.calvoto.android.support.PreferenceHelper
import com.calvoto.android.support.fileupload.Util.PermissionUtil
import com.calvoto.android.ui.activity.SplashActivity
import com.calvoto.android.ui.base.BaseActivity
import com.calvoto.android.ui.friend.classmate.ClassmateSettingActivity
import com.calvoto.android.ui.view.ToastFactory
import com.calvoto.android.util.extension.showToast
import com.eazypermissions.common.model.PermissionResult
import com.eazypermissions.dsl.PermissionManager
import com.eazypermissions.dsl.PermissionRequest
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.HashMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.min

class FriendManageConfigActivity : BaseActivity(), LaunchRunnableListener {

    override val layoutId = R.layout.activity_config_friend_manage

    /**
     * Built on first use; every call through it uses execute(), which blocks, so callers run it on
     * Dispatchers.IO.
     */
    val service: MobileApiService by lazy {
        ApiClientFactory.getApiBuilder(context).create(
            MobileApiService::class.java)
    }

    val requestMaxCount = 2
    var requestCount = 0
    /**
     * Stays false until getMyStatus returns serialYn "Y" (any case). It is written from an IO
     * coroutine and read by the name and birthday listeners to block turning those switches on.
     */
    var isCertifyMember = false

    /**
     * finishRunnable treats a false result from next() as the signal that the queued runnables are
     * done and the settings can be shown.
     */
    private var launchExecutor = LaunchRunnableExecutor()

    companion object {
        const val MEMBER_CERTIFY_ACTIVITY_RESULT_CODE = 1000
        const val REQUEST_PERMISSION_READ_CONTACTS = 2001

        // Lets callers write FriendManageConfigActivity(context) to open the screen; an exception
        // from startActivity is caught, so the call then does nothing.
        operator fun invoke(context: Context) {
            try {
                context.startActivity(Intent(context, FriendManageConfigActivity::class.java))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 회원 인증 여부 요청
     */
    private fun requestCertifyMemberStatus() {
        // If the call throws or any link of results.result.userStatus.serialYn is null,
        // isCertifyMember keeps its previous value.
        launch(Dispatchers.IO) {
            try {
                val myProfileMyStatus: MyProfileMyStatus? =
                    service.getMyStatus(UsersManager.lastLoginUserNo).execute().body()
                myProfileMyStatus?.results?.result?.userStatus?.serialYn?.let {
                    isCertifyMember = "Y".equals(it, true)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Keeps one career per type; a later entry of the same type replaces an earlier one, and
     * unknown types are ignored. Slots 1 to 4 map to ELEM, MIDD, HIGH, UNIV. For example, [HIGH
     * "X", enter year 2005] fills slot 3 with "X" and "(2005)", shows its modify container and
     * hides its add button, while slots 1, 2 and 4 are cleared and show their add buttons.
     */
    private fun setCareerData(careers: List<Career>) {
        var careerElem: Career? = null
        var careerMidd: Career? = null
        var careerHigh: Career? = null
        var careerUniv: Career? = null

        for (career in careers) {
            when (career.careerType) {
                "ELEM" -> {
                    careerElem = career
                }
                "MIDD" -> {
                    careerMidd = career
                }
                "HIGH" -> {
                    careerHigh = career
                }
                "UNIV" -> {
                    careerUniv = career
                }
            }
        }

        if (careerElem != null) {
            findViewById<TextView>(R.id.careerInfo1).text = "${careerElem.careerName}"
            findViewById<TextView>(R.id.careerEnterYear1).text = "(${careerElem.careerEnterYear})"
            findViewById<AppCompatImageButton>(R.id.btnAddCareer1).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.containerCareerModify1).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.careerInfo1).text = null
            findViewById<TextView>(R.id.careerEnterYear1).text = null
            findViewById<AppCompatImageButton>(R.id.btnAddCareer1).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.containerCareerModify1).visibility = View.GONE
        }

        if (careerMidd != null) {
            findViewById<TextView>(R.id.careerInfo2).text = "${careerMidd.careerName}"
            findViewById<TextView>(R.id.careerEnterYear2).text = "(${careerMidd.careerEnterYear})"
            findViewById<AppCompatImageButton>(R.id.btnAddCareer2).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.containerCareerModify2).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.careerInfo2).text = null
            findViewById<TextView>(R.id.careerEnterYear2).text = null
            findViewById<AppCompatImageButton>(R.id.btnAddCareer2).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.containerCareerModify2).visibility = View.GONE
        }

        if (careerHigh != null) {
            findViewById<TextView>(R.id.careerInfo3).text = "${careerHigh.careerName}"
            findViewById<TextView>(R.id.careerEnterYear3).text = "(${careerHigh.careerEnterYear})"
            findViewById<AppCompatImageButton>(R.id.btnAddCareer3).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.containerCareerModify3).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.careerInfo3).text = null
            findViewById<TextView>(R.id.careerEnterYear3).text = null
            findViewById<AppCompatImageButton>(R.id.btnAddCareer3).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.containerCareerModify3).visibility = View.GONE
        }

        if (careerUniv != null) {
            findViewById<TextView>(R.id.careerInfo4).text = "${careerUniv.careerName}"
            findViewById<TextView>(R.id.careerEnterYear4).text = "(${careerUniv.careerEnterYear})"
            findViewById<AppCompatImageButton>(R.id.btnAddCareer4).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.containerCareerModify4).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.careerInfo4).text = null
            findViewById<TextView>(R.id.careerEnterYear4).text = null
            findViewById<AppCompatImageButton>(R.id.btnAddCareer4).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.containerCareerModify4).visibility = View.GONE
        }
    }

    /**
     * Returns true only when the result code is exactly "1". A different code, a null body or an
     * exception gives false and posts a retry toast on Main. Used by the record and auto-sync
     * switches.
     */
    private suspend fun changeConfig(configs: Map<String, Int>): Boolean = withContext(Dispatchers.IO) {
        try {
            val code = service.setConfigs(configs).execute().body()?.results?.result?.code
            if (code != "1") {
                throw Exception()
            }
            true
        } catch (e: Exception) {
            launch(Dispatchers.Main) { "다시 시도해주세요.".showToast(context) }
            false
        }
    }

    /**
     * Same success rule as changeConfig but sends to updateConfigMember; used by the name,
     * birthday and career switches.
     */
    private suspend fun changeMemberConfig(configs: Map<String, Int>): Boolean = withContext(Dispatchers.IO) {
        try {
            val code = service.updateConfigMember(configs).execute().body()?.results?.result?.code
            if (code != "1") {
                throw Exception()
            }
            true
        } catch (e: Exception) {
            launch(Dispatchers.Main) { "다시 시도해주세요.".showToast(context) }
            false
        }
    }

    /**
     * 연락처 접근 권한 확인
     */
    private fun checkContactsPermission(): Boolean {
        // Returns true when already granted. Otherwise it starts a request under
        // REQUEST_PERMISSION_READ_CONTACTS, whose answer arrives in onRequestPermissionsResult,
        // and returns false.
        val permissions = arrayOf(Manifest.permission.READ_CONTACTS)

        if (PermissionUtil.check(this, permissions)) {
            return true
        }

        PermissionUtil.request(this, permissions, REQUEST_PERMISSION_READ_CONTACTS)

        return false
    }

    /**
     * 비공개를 선택하면 true
     */
    private suspend fun confirmSchoolPublic(): Boolean = suspendCoroutine { continuation ->
        AlertDialog.Builder(this)
            .setMessage("학교 정보 비공개 시,\n입력된 모든 학교 정보는 삭제되며\n골프친구 서비스에 대한 이용이\n제한 될 수 있습니다.")
            .setNegativeButton("공개") { _, _ ->
                continuation.resume(false)
            }
            .setPositiveButton("비공개") { _, _ ->
                continuation.resume(true)
            }
            .setCancelable(false)
            .show()
    }

    /**
     * 설정 값을 화면에 표시
     */
    private fun initSettings() {
        // Initial states are set before any listener is attached below, so filling them here sends
        // nothing to the server.
        findViewById<SwitchCompat>(R.id.swPublicName).apply {
            val isNamePublic = PrefConfigGolfFriend.friendNameAgreement
            isChecked = isNamePublic
        }

        findViewById<SwitchCompat>(R.id.swPublicBirthday).apply {
            val isBirthdayPublic = PrefConfigGolfFriend.friendBirthdayAgreement
            isChecked = isBirthdayPublic
        }

        findViewById<SwitchCompat>(R.id.swPublicCareer).apply {
            val isCareerPublic = PrefConfigGolfFriend.friendCareerAgreement
            isChecked = isCareerPublic
        }

        findViewById<SwitchCompat>(R.id.swPublicGsRecord).apply {
            val isScreenPublic = PrefConfigGolfFriend.screenPublic
            isChecked = isScreenPublic
        }

        findViewById<SwitchCompat>(R.id.swAutoSync).apply {
            val isAutoSync = PrefConfigGolfFriend.autoSync
            isChecked = isAutoSync
        }

        // Written by requestBookSync after a successful upload; null leaves the label empty.
        findViewById<TextView>(R.id.lastSyncDate).text =
            PreferenceHelper.getString(context, "pref_book_sync_date", null)

        // Returning early when the stored value already matches means the revert after a failed or
        // refused change, which sets the switch back to the stored value, does not start another
        // request.
        findViewById<SwitchCompat>(R.id.swPublicName).setOnCheckedChangeListener { buttonView, isChecked ->
            if (PrefConfigGolfFriend.friendNameAgreement == isChecked) {
                return@setOnCheckedChangeListener
            }
            launch {
                // Only turning the switch on needs certification; turning it off goes straight to
                // the server.
                if (isChecked && !isCertifyMember) {
                    buttonView.isChecked = !isChecked
                    showSelfCertifyDialog()
                } else {
                    buttonView.isEnabled = false

                    val result = changeMemberConfig(mapOf("friendNameAgreement" to (if (isChecked) 1 else 0)))
                    if (result) {
                        PrefConfigGolfFriend.friendNameAgreement = isChecked
                        // Set after any successful name change, whether on or off.
                        PrefConfigGolfFriend.hasNamePublicSettingHistory = true
                    } else {
                        buttonView.isChecked = !isChecked
                    }

                    buttonView.isEnabled = true
                }
            }
        }

        // Same flow as the name switch, without the history flag.
        findViewById<SwitchCompat>(R.id.swPublicBirthday).setOnCheckedChangeListener { buttonView, isChecked ->
            if (PrefConfigGolfFriend.friendBirthdayAgreement == isChecked) {
                return@setOnCheckedChangeListener
            }
            launch {
                if (isChecked && !isCertifyMember) {
                    buttonView.isChecked = !isChecked
                    showSelfCertifyDialog()
                } else {
                    buttonView.isEnabled = false

                    val result = changeMemberConfig(mapOf("friendBirthdayAgreement" to (if (isChecked) 1 else 0)))
                    if (result) {
                        PrefConfigGolfFriend.friendBirthdayAgreement = isChecked
                    } else {
                        buttonView.isChecked = !isChecked
                    }

                    buttonView.isEnabled = true
                }
            }
        }

        findViewById<SwitchCompat>(R.id.swPublicCareer).setOnCheckedChangeListener { buttonView, isChecked ->
            if (PrefConfigGolfFriend.friendCareerAgreement == isChecked) {
                return@setOnCheckedChangeListener
            }

            // An empty handler, so an exception thrown in this coroutine goes no further.
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            }

            launch(exceptionHandler) {
                // Turning career off needs confirmation; choosing "공개" makes confirmSchoolPublic
                // return false, so the switch goes back on and nothing is sent.
                if (!isChecked) {
                    if (confirmSchoolPublic().not()) {
                        buttonView.isChecked = !isChecked
                        return@launch
                    }
                }

                buttonView.isEnabled = false

                val result = changeMemberConfig(mapOf("friendCareerAgreement" to (if (isChecked) 1 else 0)))
                if (result) {
                    PrefConfigGolfFriend.friendCareerAgreement = isChecked
                    if (!isChecked) {
                        // After a successful switch-off, the local career list is emptied.
                        UsersManager.myCareerInfo.value = ArrayList()
                    }
                } else {
                    buttonView.isChecked = !isChecked
                }

                // Runs whatever the result, so career info is fetched again after both a success
                // and a revert.
                UsersManager.getMyCareerInfo()

                buttonView.isEnabled = true
            }
        }

        // Same store-or-revert flow, sent with the "screenPublic" key through changeConfig.
        findViewById<SwitchCompat>(R.id.swPublicGsRecord).setOnCheckedChangeListener { buttonView, isChecked ->
            if (PrefConfigGolfFriend.screenPublic == isChecked) {
                return@setOnCheckedChangeListener
            }
            launch {
                buttonView.isEnabled = false

                val result = changeConfig(mapOf("screenPublic" to (if (isChecked) 1 else 0)))
                if (result) {
                    PrefConfigGolfFriend.screenPublic = isChecked
                } else {
                    buttonView.isChecked = !isChecked
                }

                buttonView.isEnabled = true
            }
        }

        findViewById<SwitchCompat>(R.id.swAutoSync).setOnCheckedChangeListener { buttonView, isChecked ->
            // Only the revert below, made while the switch is disabled, is skipped: a phonebook sync
            // also stores autoSync, so the stored value can differ from the switch.
            if (!buttonView.isEnabled) {
                return@setOnCheckedChangeListener
            }
            // The server key is "bookSync" while the stored field is autoSync.
            launch {
                buttonView.isEnabled = false

                val result = changeConfig(mapOf("bookSync" to (if (isChecked) 1 else 0)))
                if (result) {
                    PrefConfigGolfFriend.autoSync = isChecked
                    if (isChecked) {
                        // Turning auto-sync on starts an upload right away, which asks for
                        // contacts permission first.
                        syncPhonebook(buttonView)
                    }
                } else {
                    buttonView.isChecked = !isChecked
                }

                buttonView.isEnabled = true
            }
        }

        // Manual sync goes through the same permission flow as the auto-sync switch.
        findViewById<AppCompatImageButton>(R.id.btnSyncPhonebook).setOnClickListener(this::syncPhonebook)

        // The career input area shows only while the career switch is checked; otherwise the list
        // is not drawn.
        UsersManager.myCareerInfo.observe(this, Observer { careers ->
            if (findViewById<SwitchCompat>(R.id.swPublicCareer).isChecked) {
                findViewById<LinearLayout>(R.id.containerCareerInput).visibility = View.VISIBLE
                setCareerData(careers)
            } else {
                findViewById<LinearLayout>(R.id.containerCareerInput).visibility = View.GONE
            }
        })

        // Fetched after the listeners are attached; until it returns, turning on name or birthday
        // shows the certification dialog.
        requestCertifyMemberStatus()
    }

    /**
     * 전화번호부 load
     */
    private fun loadPhonebook() {
        // Reached only after contacts permission is granted, from syncPhonebook or
        // onRequestPermissionsResult.
        val localCursor = PhoneBookUtils.getAllPhonNumber(context)

        val phoneBookList = PhoneBookUtils.getPhoneBook(context, localCursor)

        requestBookSync(phoneBookList)
    }

    /**
     * The dialog opens the certification page with MEMBER_CERTIFY_ACTIVITY_RESULT_CODE;
     * onActivityResult then fetches the status again.
     */
    private fun showSelfCertifyDialog() {
        val context = this
        AlertDialog.Builder(this)
            .setMessage("본인 인증이 필요합니다.")
            .setPositiveButton("본인 인증") { dialog, which ->
                startActivityForResult(
                    Intent(
                        context.context,
                        HybridActivity::class.java
                    ).apply {
                        this.putExtra("extra_url", "https://${UrlConfig.DOMAIN}/member/my/auth/manage")
                    },
                    MEMBER_CERTIFY_ACTIVITY_RESULT_CODE
                )
            }.show()
    }

    /**
     * 커리어 정보 삭제
     *
     * @param careerType - 커리어 구분 타입
     */
    private fun deleteCareerInfo(careerType: String) {
        // Deletion runs off the main thread.
        launch(Dispatchers.Default) {
            UsersManager.deleteMyCareerInfo(careerType)
        }
    }

    /**
     * 전화번호부 동기화 요청
     *
     * @param phoneBookList - 동기화할 전화번호부 목록
     */
    private fun requestBookSync(phoneBookList: ArrayList<HashMap<String, String>>) {
        val context = this
        val intent = Intent()
        launch(Dispatchers.IO) {
            // 300건씩 나누어 1초 간격으로 요청
            val deferredChunks = mutableListOf<Deferred<Boolean>>()
            val chunkSize = 300
            // The loop covers every index from 0 to size / 300. With 650 contacts, lastIndex is 2
            // and the chunks are [0,300), [300,600) and [600,650). With 0 contacts, one empty list
            // is sent.
            val lastIndex = phoneBookList.size / chunkSize
            for (i in 0..lastIndex) {
                val fromIndex = i * chunkSize
                val untilIndex = min((i + 1) * chunkSize, phoneBookList.size)
                val currentChunk = phoneBookList.subList(fromIndex, untilIndex)

                // Chunks are sent concurrently, with each start one second after the previous;
                // there is no wait after the last one.
                deferredChunks.add(async(Dispatchers.IO) {
                    try {
                        service.updateBookSync(mapOf("users" to currentChunk)).execute().isSuccessful
                    } catch (e: Exception) {
                        false
                    }
                })

                if (i < lastIndex) {
                    delay(1000)
                }
            }

            // The sync counts as done if at least one chunk succeeded.
            val success = deferredChunks.awaitAll().any { it }

            if (success) {
                PreferenceHelper.putString(
                    context.context, "pref_book_sync_date",
                    DateFormatUtil.getDateFormatAAWithoutYear()
                )

                // These preferences are written in a child coroutine, apart from the sync date
                // saved just above.
                launch(Dispatchers.IO) {
                    PrefConfigGolfFriend.autoSync = true
                    PrefConfigGolfFriend.isBookSyncFirstTime = false
                    PrefConfigGolfFriend.bookSyncDate = DateFormatUtil.getCurrentTimeStamp()
                }

                UsersManager.getRecommendFriends()

                // Received by broadcastReceiver only while this screen is between onResume and
                // onPause.
                intent.action = "book.sync.updated"
                sendBroadcast(intent)
            }
        }
    }

    /**
     * Ignores the intent and rereads the stored sync date.
     */
    val broadcastReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(p0: Context?, p1: Intent?) {
                findViewById<TextView>(R.id.lastSyncDate).text =
                    PreferenceHelper.getString(context, "pref_book_sync_date", null)
            }
        }
    }

    override fun startRunnable(id: Int) {
    }

    override fun stopRunnable(id: Int) {
    }

    override fun retryReunnable() {
    }

    /**
     * Called as each queued runnable finishes; the next runnable starts, and settings are shown
     * only when none is left.
     */
    override fun finishRunnable(id: Int) {
        if (launchExecutor.next().not()) {
            initSettings()
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // OnClick Listener
    ///////////////////////////////////////////////////////////////////////////


    fun syncPhonebook(v: View) {
        // Uses its own request code 1, separate from REQUEST_PERMISSION_READ_CONTACTS. Granted
        // loads contacts, denied does nothing, permanently denied shows a toast, and ShowRational
        // calls this method again, which asks again.
        val permissionRequest = PermissionRequest()
        permissionRequest.requestCode = 1
        permissionRequest.resultCallback = {
            when (this) {
                is PermissionResult.PermissionGranted -> {
                    loadPhonebook()
                }
                is PermissionResult.PermissionDenied -> {
                }
                is PermissionResult.PermissionDeniedPermanently -> {
                    ToastFactory.makeText(
                        applicationContext,
                        "추천 친구 목록을 동기화 하려면 연락처 접근권한을 허용해야 합니다.",
                        0
                    ).show()
                }
                is PermissionResult.ShowRational -> {
                    syncPhonebook(v)
                }
            }
        }
        // Both values were set just above, so these checks pass.
        val requestCode = requireNotNull(permissionRequest.requestCode) { "No request code specified." }
        val resultCallback = requireNotNull(permissionRequest.resultCallback) { "No result callback found." }
        PermissionManager.requestPermissions(this, requestCode, resultCallback, Manifest.permission.READ_CONTACTS)
    }

    fun inputCareer(view: View) {
        // Add and edit buttons of the same slot map to the same type; any other view passes null
        // to ClassmateSettingActivity.
        val careerType: String? = when (view) {
            findViewById<AppCompatImageButton>(R.id.btnAddCareer1), findViewById<AppCompatImageButton>(R.id.btnEdit1) -> "ELEM"
            findViewById<AppCompatImageButton>(R.id.btnAddCareer2), findViewById<AppCompatImageButton>(R.id.btnEdit2) -> "MIDD"
            findViewById<AppCompatImageButton>(R.id.btnAddCareer3), findViewById<AppCompatImageButton>(R.id.btnEdit3) -> "HIGH"
            findViewById<AppCompatImageButton>(R.id.btnAddCareer4), findViewById<AppCompatImageButton>(R.id.btnEdit4) -> "UNIV"
            else -> null
        }
        AnalyticsLogger.logEvent(this, "GolfFriend", "School")
        ClassmateSettingActivity(this, careerType)
    }

    fun removeCareer(view: View) {
        val careerType: String? = when (view) {
            findViewById<AppCompatImageButton>(R.id.btnRemove1) -> "ELEM"
            findViewById<AppCompatImageButton>(R.id.btnRemove2) -> "MIDD"
            findViewById<AppCompatImageButton>(R.id.btnRemove3) -> "HIGH"
            findViewById<AppCompatImageButton>(R.id.btnRemove4) -> "UNIV"
            else -> null
        }

        // A view that is not one of the four remove buttons does nothing.
        careerType?.let { deleteCareerInfo(careerType) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = ("친구 관리")

        // Both runnables use the same id constant; the next() call below starts the chain, and
        // initSettings waits for finishRunnable.
        launchExecutor.add(LaunchConfigRunnable(this, SplashActivity.LAUNCH_RUNNABLE_ID_CONFIG_SYNC, this))
        launchExecutor.add(LaunchUserConfigRunnable(this, SplashActivity.LAUNCH_RUNNABLE_ID_CONFIG_SYNC, this))

        launchExecutor.next()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_PERMISSION_READ_CONTACTS) {
            // Permission is checked again before loading, and any exception from loading the
            // phonebook is caught.
            if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
                try {
                    if (checkContactsPermission()) {
                        loadPhonebook()
                    }
                } catch (e: Exception) {
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()

        val filter = IntentFilter()
        filter.addAction("book.sync.updated")
        // Registered here and unregistered in onPause, so the label only refreshes while the
        // screen is in the foreground. RECEIVER_NOT_EXPORTED limits it to this app's broadcasts.
        ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for any result code, so the status is fetched again even if certification was
        // cancelled.
        if (requestCode == MEMBER_CERTIFY_ACTIVITY_RESULT_CODE) {
            requestCertifyMemberStatus()
        }
    }

    override fun onPause() {
        super.onPause()

        unregisterReceiver(broadcastReceiver)
    }
}
