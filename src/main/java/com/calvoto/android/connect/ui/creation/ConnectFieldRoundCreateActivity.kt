/*
 * Runs the form for a field round in one of two modes, chosen by the intent extras. In create mode
 * each input is checked by a verify function that returns a deferred VerifyResult and, on success,
 * writes the checked value into viewmodel.requestCreateBody. The focus listeners run these checks
 * as the user leaves a field, and the create button runs all of them in order before registering
 * the round. In the other mode the fields show an existing round read-only, and the button sends
 * an update. Image choice suspends on a list dialog and then takes a default image, the gallery or
 * the camera.
 */
package com.calvoto.android.connect.ui.creation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Size
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.model.MoimRoundSetupInfo
import com.calvoto.android.connect.data.network.model.connect.FieldInfoRes
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.registeComposite
import com.calvoto.android.connect.ui.views.ClearFocusEditText
import com.calvoto.android.connect.ui.views.HashTagInputView
import com.calvoto.android.connect.ui.views.dialog.ConnectListDialog
import com.calvoto.android.connect.ui.views.dialog.DateTimePickerDialog
import com.calvoto.android.connect.util.ImageAttachHelper
import com.calvoto.android.connect.viewmodel.ViewModelConnectFieldSetup
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Creates a field round (connectType 2), on its own or as a round of a moim, or shows and changes
 * the image and hashtags of an existing one.
 */
class ConnectFieldRoundCreateActivity : ConnectBaseActivity() {

    /**
     * The two newIntent forms pick the mode: the first opens an empty form, the second an existing
     * round.
     */
    companion object {
        const val KEY_MOIM_ROUND_INFO = "key_moim_round_info"
        const val KEY_CONNECT_SETTING_INFO = "key_connect_setting_info"
        const val KEY_CAN_EDIT = "key_can_edit"

        /**
         * The moim extra is only put when given; without it the round is created on its own.
         */
        fun newIntent(context: Context, moimRoundInfo: MoimRoundSetupInfo? = null) =
            Intent(context, ConnectFieldRoundCreateActivity::class.java).apply {
                moimRoundInfo?.also { putExtra(KEY_MOIM_ROUND_INFO, it) }
            }

        /**
         * canEdit decides whether the image, hashtags and edit button can be used.
         */
        fun newIntent(context: Context, connectSettingInfo: FieldInfoRes, canEdit: Boolean) =
            Intent(context, ConnectFieldRoundCreateActivity::class.java).apply {
                putExtra(KEY_CONNECT_SETTING_INFO, connectSettingInfo)
                putExtra(KEY_CAN_EDIT, canEdit)
            }
    }

    /**
     * Result of one input check; the message of an Error is shown as a toast.
     */
    sealed class VerifyResult {
        class Confirm : VerifyResult()
        class Error(val errorMessage: String) : VerifyResult()
    }

    override val layoutId: Int = R.layout.activity_connect_field_round_setup

    val viewmodel: ViewModelConnectFieldSetup by viewModels { ViewModelInitializer }

    private val formatRoundDate by lazy { RoundDateFormatFactory() }

    /**
     * Read from the intent on every access; null for a round outside a moim.
     */
    private val moimRoundInfo: MoimRoundSetupInfo?
        get() = intent.getSerializableExtra(KEY_MOIM_ROUND_INFO) as? MoimRoundSetupInfo

    override fun onCreateView(savedInstanceState: android.os.Bundle?) {
        super.onCreateView(savedInstanceState)

        (intent.getSerializableExtra(KEY_CONNECT_SETTING_INFO) as? FieldInfoRes)?.also {
            // Only the second newIntent puts this extra; its values reach the view model before
            // modeIsCreate is read below.
            viewmodel.connectInfo = it
            viewmodel.hasModifyRight = intent.getBooleanExtra(KEY_CAN_EDIT, false)
        }

        setTitle(if (viewmodel.modeIsCreate) "필드 라운드 만들기" else "필드 라운드 정보")

        viewmodel.fieldImage.observe(this) { url ->
            Glide.with(this).load(url).into(findViewById<AppCompatImageView>(R.id.fieldImage))
        }
        // The picked calendar is both shown and copied into the request as milliseconds; null
        // clears both.
        viewmodel.selectedDateTime.observe(this) { calendar ->
            findViewById<AppCompatTextView>(R.id.inputDate).text = calendar?.let { formatRoundDate.format(it.time) }
            viewmodel.requestCreateBody.roundDate = calendar?.timeInMillis
        }
        (findViewById<View>(R.id.hashtags) as? HashTagInputView)?.onChangeHashtagList = { tags ->
            viewmodel.updateHashTags(tags)
        }

        findViewById<View>(R.id.btnFieldImage).setOnClickListener(
            FieldRoundViewClickListener { onClickFieldImage() }
        )
        findViewById<View>(R.id.btnCreate).setOnClickListener(
            FieldRoundViewClickListener { onClickCreate() }
        )

        if (viewmodel.modeIsCreate) {
            // The date can only be picked in create mode.
            findViewById<View>(R.id.btnInputDate).setOnClickListener(
                FieldRoundViewClickListener { onClickSelectDateTime() }
            )
            moimRoundInfo?.also {
                // A moim round starts with the moim's member count as its limit.
                viewmodel.requestCreateBody.limitCount = it.moimJoinMemberCount
            }
            // Shows the limit the request holds at this point, so the field and the request start
            // equal.
            findViewById<ClearFocusEditText>(R.id.inputMemberCount)
                .setText(viewmodel.requestCreateBody.limitCount.toString())
            registCreateUiEvent()
            viewmodel.loadDefaultImages(true)
        } else {
            showConnectInfo(viewmodel.connectInfo)
            viewmodel.loadDefaultImages(false)
        }
    }

    /**
     * Title and course are checked when their field loses focus, and the member count is read on
     * every change and checked when it loses focus (focus clears it for typing).
     */
    private fun registCreateUiEvent() {
        // skipInitialValue keeps the check from running on the focus state present at
        // subscription.
        RxView.focusChanges(findViewById<ClearFocusEditText>(R.id.inputTitle)).skipInitialValue()
            .filter(FieldRoundTitleFocusLostPredicate)
            .subscribe(FieldRoundVerifyTitleConsumer(this))
            .registeComposite(this)
        RxView.focusChanges(findViewById<ClearFocusEditText>(R.id.inputCC)).skipInitialValue()
            .filter(FieldRoundCourseFocusLostPredicate)
            .subscribe(FieldRoundVerifyCourseConsumer(this))
            .registeComposite(this)
        // Every text change writes the number into the request at once, before any focus change.
        RxTextView.textChanges(findViewById<ClearFocusEditText>(R.id.inputMemberCount)).skipInitialValue()
            .map(TrimmedTextToInt)
            .subscribe { viewmodel.requestCreateBody.limitCount = it }
            .registeComposite(this)
        RxView.focusChanges(findViewById<ClearFocusEditText>(R.id.inputMemberCount)).skipInitialValue()
            .subscribe(FieldRoundMemberCountFocusConsumer(this))
            .registeComposite(this)
    }

    /**
     * An existing round shows its values; only the image and hashtags can change, and only for a
     * member with the right to.
     */
    private fun showConnectInfo(info: FieldInfoRes) {
        // A round without a thumbnail passes an empty string.
        viewmodel.updateFieldImage(info.thumbnailUrl ?: "")
        findViewById<ClearFocusEditText>(R.id.inputTitle).apply { setText(info.title); isEnabled = false }
        findViewById<ClearFocusEditText>(R.id.inputCC).apply { setText(info.ccName); isEnabled = false }
        findViewById<ClearFocusEditText>(R.id.inputMemberCount).apply { setText(info.limitCount.toString()); isEnabled = false }
        // The stored round date is in milliseconds.
        findViewById<AppCompatTextView>(R.id.inputDate).text = formatRoundDate.format(java.util.Date(info.roundDate))
        info.hashTags?.forEach { (findViewById<View>(R.id.hashtags) as? HashTagInputView)?.addHashTag(it.title) }
        // The create button is reused as the edit button and is hidden without the right to edit.
        findViewById<AppCompatTextView>(R.id.btnCreate).apply {
            text = "수정"
            visibility = if (viewmodel.hasModifyRight) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.btnFieldImage).visibility = if (viewmodel.hasModifyRight) View.VISIBLE else View.GONE
    }

    /**
     * Runs on the main thread because it reads the view; the title stays unset in the request
     * until it passes.
     */
    internal fun verifyTitle() = async(Dispatchers.Main) {
        with(findViewById<ClearFocusEditText>(R.id.inputTitle)) {
            // Length counts spaces and must be 2 to 20 inclusive: 1 or 21 characters fail, 2 and
            // 20 pass.
            if (2 > length() || 20 < length()) {
                return@async VerifyResult.Error("최소 2자, 최대 20자까지 입력 가능합니다. (띄어쓰기 포함)")
            }
            return@async if (viewmodel.forbiddenCheck(text.toString())) {
                viewmodel.requestCreateBody.title = text.toString()
                VerifyResult.Confirm()
            } else VerifyResult.Error("사용할 수 없는 문구가 포함되어 있습니다.")
        }
    }

    internal fun verifyCourse() = async(Dispatchers.Main) {
        // Spaces around the name are trimmed, so a name of only spaces counts as empty.
        val ccName = findViewById<ClearFocusEditText>(R.id.inputCC).text?.trim()?.toString()
        if (ccName.isNullOrEmpty()) return@async VerifyResult.Error("골프장을 입력해 주세요.")
        viewmodel.requestCreateBody.ccName = ccName
        VerifyResult.Confirm()
    }

    /**
     * Hands this activity to the top-level verifyMemberCount and wraps its result in a deferred
     * value.
     */
    internal fun verifyMemberCount() = async(Dispatchers.Main) { verifyMemberCount(this@ConnectFieldRoundCreateActivity) }

    private fun verifyRoundDate() = async(Dispatchers.Main) {
        // roundDate is filled only by the selectedDateTime observer in onCreateView.
        if (viewmodel.requestCreateBody.roundDate == null) VerifyResult.Error("라운드 일시를 선택해 주세요.")
        else VerifyResult.Confirm()
    }

    private fun verifyFieldImage() = async(Dispatchers.Main) {
        when {
            // An image address that starts with http passes; this is checked before the upload
            // state, so a set address passes even while an upload runs.
            viewmodel.requestCreateBody.thumbnailUrl?.startsWith("http") == true -> VerifyResult.Confirm()
            viewmodel.isProgressUploadImage() -> VerifyResult.Error("이미지가 업로드 중입니다.\n이미지 업로드 완료 후 다시 시도해주세요")
            else -> VerifyResult.Error("이미지를 선택해 주세요.")
        }
    }

    private fun onClickSelectDateTime() {
        // Opens on the picked time, or on the view model's default when none is picked yet.
        DateTimePickerDialog().show(
            supportFragmentManager,
            viewmodel.dateTimePickerStartValue,
            viewmodel.dateTimePickerEndValue,
            viewmodel.selectedDateTime.value ?: viewmodel.defaultSelectedDateTiem,
            FieldRoundDateTimePickerDialogHandler
        ) { picker, calendar ->
            if (calendar.timeInMillis < picker.start.timeInMillis) {
                // A time before the picker's start is refused with a toast and false.
                showToast("30분 후 부터 선택가능합니다.")
                false
            } else {
                // Storing the time here fires the observer, which shows it and copies it into the
                // request.
                viewmodel.selectedDateTime.value = calendar
                true
            }
        }
    }

    private fun onClickFieldImage() = launch {
        val items = arrayOf("기본 이미지에서 선택", "앨범에서 선택", "카메라로 촬영하기")
        // 0 takes a random default image, 1 the gallery and 2 the camera; a null result or any
        // other index matches no branch.
        when (showDialogAttachImage("대표 이미지", items)) {
            // Nothing happens while the default image list is null or empty.
            0 -> viewmodel.defaultImageList?.randomOrNull()?.also { viewmodel.updateFieldImage(it.resourceUrl) }
            1 -> (supportFragmentManager.findFragmentById(R.id.imageAttachHelper) as? ImageAttachHelper)
                ?.launchSingleImageFromGallery(GalleryFieldImageSelector(this@ConnectFieldRoundCreateActivity), Size(375, 200))
            2 -> (supportFragmentManager.findFragmentById(R.id.imageAttachHelper) as? ImageAttachHelper)
                ?.launchImageFromCamera(CameraFieldImageSelector(this@ConnectFieldRoundCreateActivity), Size(375, 200))
        }
    }

    /**
     * Both the gallery and the camera selectors end here; the upload itself runs in the view
     * model.
     */
    internal fun onSelectedFieldImage(uri: Uri) {
        viewmodel.uploadFieldImage(uri)
    }

    /**
     * Turns the dialog's callback into a suspend call: the chosen index resumes the coroutine, and
     * the cancel listener gets the same continuation.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun showDialogAttachImage(dialogTitle: String, items: Array<String>) = suspendCoroutine<Any?> { continuation ->
        ConnectListDialog.show(this, dialogTitle, items,
            FieldRoundAttachImageCallback(continuation as kotlin.coroutines.Continuation<Int>))
            .setOnCancelListener(FieldRoundDialogCancelListener(continuation))
    } as Int?

    private fun onClickCreate() = launch {
        // Dropping focus lets the focus-lost check of the field being edited run before the form
        // is sent.
        currentFocus?.clearFocus()
        // The edit mode only sends the update; the checks below belong to create mode.
        if (!viewmodel.modeIsCreate) {
            val response = viewmodel.doUpdateFieldRound()
            if (response?.isSuccessful == true) {
                showToast("수정이 완료 되었습니다.")
                setResult(Activity.RESULT_OK)
                finish()
            } else showToast("다시 시도해 주세요")
            return@launch
        }
        // All checks are started together but awaited in this order, and the first error stops the
        // creation: with no image and an empty title only the image message shows.
        for (check in listOf(verifyFieldImage(), verifyTitle(), verifyCourse(), verifyRoundDate(), verifyMemberCount())) {
            val result = check.await()
            if (result is VerifyResult.Error) {
                showToast(result.errorMessage)
                return@launch
            }
        }
        // A round outside a moim sends a null moim number and false for repeat.
        val response = viewmodel.doRegistFieldRound(moimRoundInfo?.moimConnectNo, moimRoundInfo?.isRepeat ?: false)
        if (response?.isSuccessful == true) {
            showToast("개설이 완료 되었습니다.")
            // The created round from the response body goes back to the caller under the settings
            // key.
            setResult(Activity.RESULT_OK, Intent().putExtra(KEY_CONNECT_SETTING_INFO, response.body()))
            finish()
        } else {
            showToast("다시 시도해 주세요")
        }
    }
}
