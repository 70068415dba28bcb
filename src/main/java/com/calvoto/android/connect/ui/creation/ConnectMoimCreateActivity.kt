/*
 * Runs one screen that either creates a new moim or edits an existing one. onCreateView copies any
 * intent-supplied connect info into the view model, then branches on viewmodel.modeIsCreate to
 * fill the form and wire its listeners. Field edits are written into the view model's request
 * bodies, and LiveData observers redraw the images, the done button and the nickname preview. A
 * throttled bottom-button tap starts the verify* Deferreds together, shows the first error as a
 * toast, and otherwise submits through the view model. Image pickers, the join-condition editor
 * and member management are child activities whose results come back through launchers held as
 * properties.
 */
package com.calvoto.android.connect.ui.creation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Size
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.Group
import com.bumptech.glide.Glide
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.network.model.connect.ClubInfoRes
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.JoinCondition
import com.calvoto.android.connect.data.network.model.connect.JoinConditionReq
import com.calvoto.android.connect.data.network.model.connect.ResourceInfoRes
import com.calvoto.android.connect.data.network.util.asErrorSupportClass
import com.calvoto.android.connect.extension.activityResult
import com.calvoto.android.connect.extension.hideKeyboard
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.registeComposite
import com.calvoto.android.connect.ui.cover.ConnectCoverActivity
import com.calvoto.android.connect.ui.membermanage.ConnectMemberManageActivity
import com.calvoto.android.connect.ui.views.BottomFixButtonLayout
import com.calvoto.android.connect.ui.views.ClearFocusEditText
import com.calvoto.android.connect.ui.views.HashTagInputView
import com.calvoto.android.connect.ui.views.dialog.ConnectListDialog
import com.calvoto.android.connect.util.ImageAttachHelper
import com.calvoto.android.connect.util.keyboard.EmojiInputFilter
import com.calvoto.android.connect.viewmodel.ViewModelConnectMoimSetup
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

/**
 * launch and async are called here without a receiver, and the imported kotlinx versions are
 * CoroutineScope extensions, so the scope comes from ConnectBaseActivity.
 */
class ConnectMoimCreateActivity : ConnectBaseActivity() {

    /**
     * Outcome of one verify* Deferred. Submission stops at the first Error in argument order, so a
     * title error is shown before a description or image error.
     */
    sealed class VerifyResult {
        class Confirm : VerifyResult()
        class Error(val errorMessage: String) : VerifyResult()
    }

    companion object {
        /**
         * The intent stores a ConnectCommonRes under this key, and initWithIntent reads it back
         * with getSerializableExtra.
         */
        const val KEY_EXTRA_CONNECT_INFO = "key_extra_connect_info"
        const val KEY_CONNECT_HAS_NEW_MEMBER = "key_connect_has_new_member"

        /**
         * Carries no extras, so initWithIntent leaves the view model's connect info and new-member
         * flag as they were.
         */
        fun newIntent(context: Context) = Intent(context, ConnectMoimCreateActivity::class.java)

        /**
         * Builds the edit-mode intent. hasNewMoimMember seeds the new-member dot on the
         * member-management menu item.
         */
        fun newIntent(
            context: Context,
            connectInfo: ConnectCommonRes,
            hasNewMoimMember: Boolean
        ) = Intent(context, ConnectMoimCreateActivity::class.java).apply {
            putExtra(KEY_EXTRA_CONNECT_INFO, connectInfo)
            putExtra(KEY_CONNECT_HAS_NEW_MEMBER, hasNewMoimMember)
        }
    }

    override val layoutId = R.layout.activity_connect_moim_setup
    /**
     * Built directly on first access instead of through a provider, so its state belongs to this
     * activity instance.
     */
    val viewmodel: ViewModelConnectMoimSetup by lazy { ViewModelConnectMoimSetup() }

    /**
     * Each launcher is a property initialized when the activity is constructed, and it routes its
     * ActivityResult to the referenced handler.
     */
    private val resultMoimImage = activityResult(onResult = ::onResultMoimImage)
    private val resultMoimEmblem = activityResult(onResult = ::onResultMoimEmblem)
    private val resultJoinCondition = activityResult(onResult = ::onResultJoinCondition)
    private val resultMoimConnectSetting =
        activityResult(onResult = ::onActivityResultWithMoimSetting)

    /**
     * Stays null in create mode and until onCreateOptionsMenu runs, which is why the
     * hasNewMemberInfo observer reaches it only through safe calls.
     */
    private var menuManageMember: MenuItem? = null

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)

        // Puts the starting focus on the moim image rather than on a text field.
        findViewById<ImageView>(R.id.moimImage).requestFocus()

        // Must run before modeIsCreate or connectInfo is read below, because both the title and
        // the create/modify branch depend on what it stores.
        initWithIntent()
        title = if (viewmodel.modeIsCreate) "모임 개설" else "모임 설정"
        // Supplies the shared bottom button. Every later lookup of R.id.bottomButton depends on
        // this call.
        BottomFixButtonLayout.inflate(this)

        findViewById<ImageView>(R.id.moimEmblem).apply { clipToOutline = true }
        findViewById<View>(R.id.btnMoimEmblem).apply { clipToOutline = true }
        // Both default lists are requested here. launchMoimImageSelect and launchMoimEmblemSelect
        // do nothing while their list is still null.
        viewmodel.loadDefaultMoimImages(viewmodel.modeIsCreate)
        viewmodel.loadDefaultMoimEmblem(viewmodel.modeIsCreate)

        findViewById<ImageView>(R.id.priviewNickImage).apply { clipToOutline = true }
        // The preview line follows the pattern "nick (grade, ±x.x)". A ghandy of 12.34 formats as
        // ", +12.3", and a null ghandy adds nothing, which gives "nick (grade)".
        ConnectService.config.value?.userInfo?.let { user ->
            findViewById<ImageView>(R.id.priviewNickImage).loadNickImage(user.userNo)
            val grade = user.gradeName
            val ghandy = user.ghandy?.let { String.format(", %+.1f", it) } ?: ""
            findViewById<TextView>(R.id.priviewNickname).text =
                "${user.nickName} (${grade}${ghandy})"
        }

        // This observer and onCreateOptionsMenu both apply the current value, so the dot is
        // correct whichever of the two runs first.
        viewmodel.hasNewMemberInfo.observe(this) { hasNew ->
            menuManageMember?.actionView
                ?.findViewById<View>(R.id.newDot)
                ?.let { newDotView ->
                    newDotView.visibility = if (hasNew) View.VISIBLE else View.GONE
                }
        }
        // The URL can be a local content Uri string from onSelectedMoimImage or a remote URL from
        // a picker result or from the existing moim.
        viewmodel.moimImage.observe(this) { url ->
            Glide.with(findViewById<ImageView>(R.id.moimImage)).load(url)
                .into(findViewById<ImageView>(R.id.moimImage))
        }
        viewmodel.moimEmblem.observe(this) { url ->
            Glide.with(findViewById<ImageView>(R.id.moimEmblem)).load(url)
                .into(findViewById<ImageView>(R.id.moimEmblem))
        }
        // Both observers ignore which value changed, because updateDoneButtonState rereads
        // verifyTitle and verifyDesc itself.
        viewmodel.verifyTitle.observe(this) { updateDoneButtonState(it) }
        viewmodel.verifyDesc.observe(this) { updateDoneButtonState(it) }
        // Each change of the flag redraws the condition label and the user-info preview.
        viewmodel.nicknameDisplayFlag.observe(this) { updateNicknameDisplayState(it) }

        // Appends the emoji filter to any filters the field already has instead of replacing them.
        findViewById<ClearFocusEditText>(R.id.moimTitle).filters =
            findViewById<ClearFocusEditText>(R.id.moimTitle).filters + EmojiInputFilter()

        // Only modify mode asks for fresh new-member info, since only that mode shows the
        // member-management menu.
        when {
            viewmodel.modeIsCreate -> {
                initCreateUi()
                registCreateUiEvent()
            }
            else -> {
                initModifyUi()
                registModifyUiEvent()
                viewmodel.requestNewMemberInfo()
            }
        }
    }

    /**
     * Inflates the menu only in modify mode. In create mode the default handling applies, and the
     * bar shows no member-management item.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!viewmodel.modeIsCreate) {
            menuInflater.inflate(R.menu.menu_moim_setting, menu)
            // The item uses a custom action view, so its click is attached to that view directly.
            // onOptionsItemSelected also handles the id in case the plain item is clicked.
            menuManageMember = menu.findItem(R.id.btnManageMember)?.also { menuItem ->
                menuItem.actionView!!.findViewById<TextView>(R.id.title).text = "멤버관리"
                menuItem.actionView!!.findViewById<View?>(R.id.newDot)?.let { newDotView ->
                    newDotView.visibility =
                        if (viewmodel.hasNewMemberInfo.value == true) View.VISIBLE else View.GONE
                }
                menuItem.actionView!!.setOnClickListener { onClickManageMember() }
            }
            return true
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.btnManageMember) {
            onClickManageMember()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Every back press returns RESULT_OK together with the current new-member flag, under the same
     * key that onActivityResultWithMoimSetting reads from the member screen, so the caller can
     * refresh its own dot.
     */
    override fun onBackPressed() {
        val intent = Intent().apply {
            putExtra("extra_result_has_moim_new_member_info", viewmodel.hasNewMemberInfo.value ?: false)
        }
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    /**
     * bottom button
     */
    private fun doRegistMoim() {
        // All four checks start before any of them is awaited. Only when every one returns Confirm
        // is the create request sent.
        launch {

            val jobVerifyTitle = verifyTitle()
            val jobVerifyDesc = verifyDesc()
            val jobVerifyMoimImage = verifyMoimImage()
            val jobVerifyMoimEmblem = verifyMoimEmblem()

            val verifyResults = awaitAll(
                jobVerifyTitle,
                jobVerifyDesc,
                jobVerifyMoimImage,
                jobVerifyMoimEmblem
            )

            for (result in verifyResults) {
                if (result is VerifyResult.Error) {
                    showToast(result.errorMessage)
                    return@launch
                }
            }

            // A null response means the request produced nothing. A response with a body counts as
            // success. Otherwise the parsed error's codeMessage is shown, and the generic retry
            // toast covers the case where that parse gives null. runCatching swallows anything
            // thrown while the response is read.
            viewmodel.doRegistMoim()?.let { response ->
                runCatching {
                    response.body()?.let { clubInfo ->
                        onSuccessCreated(clubInfo)
                    } ?: response.asErrorSupportClass()
                        ?.let { showToast(it.codeMessage) }
                        ?: showToast("다시 시도해 주세요")
                }
            } ?: showToast("다시 시도해 주세요")
        }
    }

    /**
     * The title is not checked here because initModifyUi disables the title field, so only the
     * description and the two images are verified.
     */
    private fun doModifyMoim() {
        launch {

            val jobVerifyDesc = verifyDesc()
            val jobVerifyMoimImage = verifyMoimImage()
            val jobVerifyMoimEmblem = verifyMoimEmblem()

            val verifyResults = awaitAll(jobVerifyDesc, jobVerifyMoimImage, jobVerifyMoimEmblem)

            for (result in verifyResults) {
                if (result is VerifyResult.Error) {
                    showToast(result.errorMessage)
                    return@launch
                }
            }

            // Unlike the create path, a null codeMessage from the error body falls back to the
            // generic retry toast.
            viewmodel.doUpdateMoim()?.let { response ->
                runCatching {
                    response.body()?.let { clubInfo ->
                        showToast("저장되었습니다.")
                    } ?: response.asErrorSupportClass()
                        ?.let { it.codeMessage?.let { showToast(it) } ?: showToast("다시 시도해 주세요") }
                        ?: showToast("다시 시도해 주세요")
                }

            } ?: showToast("다시 시도해 주세요")
        }
    }

    /**
     * nickname display flag
     */
    // Flag bits: 1 real name, 2 birth year, 4 sex, 8 region, 16 career years
    private fun updateNicknameDisplayState(displayFlag: Int) {
        // The label looks selected whenever any bit is set, and modify mode adds the "(수정불가)"
        // suffix because the flags there come from the server.
        val label = findViewById<TextView>(R.id.labelNicknameCondition)
        label.isSelected = displayFlag != 0
        label.text = "${if (label.isSelected) "설정됨" else "설정없음"}${if (viewmodel.modeIsCreate) "" else "(수정불가)"}"

        // A zero flag hides the preview and skips the user lookup entirely.
        if (displayFlag == 0) {
            findViewById<TextView>(R.id.priviewUserInfo).visibility = View.GONE
            return
        }
        val user = ConnectService.config.value?.userInfo ?: return

        val previewTextView = findViewById<TextView>(R.id.priviewUserInfo)
        previewTextView.visibility = View.VISIBLE

        // Each enabled piece that has data is followed by "/", and the trailing slashes are
        // removed at the end. For example, with the BIRTH and SEX bits set, birthYear 1987 and sex
        // "M", the text becomes "87년생/남/" and is shown as "87년생/남".
        var info = ""
        with(user) {
            if (name != null && (displayFlag.and(Define.NINKNAME_DISPLAY_FLAG_REAL_NAME) == Define.NINKNAME_DISPLAY_FLAG_REAL_NAME)) {
                info += "$name/"
            }
            if (birthYear != null && displayFlag.and(Define.NINKNAME_DISPLAY_FLAG_BIRTH) == Define.NINKNAME_DISPLAY_FLAG_BIRTH) {
                // This is the year modulo 100 with no zero padding, so 2005 is shown as "5년생".
                info += "${birthYear % 100}년생/"
            }
            if (sex != null && displayFlag.and(Define.NINKNAME_DISPLAY_FLAG_SEX) == Define.NINKNAME_DISPLAY_FLAG_SEX) {
                // Any value other than "M" is shown as 여.
                info += "${if (sex == "M") "남" else "여"}/"
            }
            if (site?.sigungu != null && displayFlag.and(Define.NINKNAME_DISPLAY_FLAG_LOCATION) == Define.NINKNAME_DISPLAY_FLAG_LOCATION) {
                info += "${site.sigungu}/"
            }
            if (career != null && displayFlag.and(Define.NINKNAME_DISPLAY_FLAG_PLAY_YEARS) == Define.NINKNAME_DISPLAY_FLAG_PLAY_YEARS) {
                info += "${career}년차/"
            }
        }
        // If every enabled piece lacks data, the preview stays visible with empty text.
        previewTextView.text = info.dropLastWhile { it == '/' }
    }

    /**
     * create moim
     */
    private fun initCreateUi() {
        // Registering the switch listener does not run updateSwitchPublicMoim, so in create mode
        // this label's selected look is set here.
        findViewById<TextView>(R.id.switchPublicMoimLabel).isSelected = true
        // the bottom button is the shared container's (BottomFixButtonLayout.inflate); 저장 in initModifyUi
        findViewById<AppCompatTextView>(R.id.bottomButton).text = "만들기"
    }

    /**
     * In create mode the title, the description and the nickname checkboxes are all editable, and
     * their values go into requestCreateBody.
     */
    private fun registCreateUiEvent() {
        findViewById<View>(R.id.btnMoimImage).setOnClickListener { onClickMoimImage() }
        findViewById<View>(R.id.btnMoimEmblem).setOnClickListener { onClickMoimEmblemImage() }

        findViewById<TextView>(R.id.labelJoinCondition).setOnClickListener { onClickJoinCondition(it) }

        // Clearing the title invalidates it at once, and through the observer this disables the
        // done button until a valid title is entered again.
        findViewById<AppCompatImageView>(R.id.clearInputTitle).setOnClickListener {
            findViewById<ClearFocusEditText>(R.id.moimTitle)
                .setText(null)
            viewmodel.verifyTitle.value = false
        }
        // This fires only when the title loses focus, and the initial value is skipped. Text
        // shorter than 2 characters clears verifyTitle and shows a hint; other text is checked
        // (length, forbidden words), which sets verifyTitle.
        RxView.focusChanges(findViewById<ClearFocusEditText>(R.id.moimTitle))
            .skipInitialValue()
            .filter(CreateTitleFocusLostPredicate)
            .subscribe {
                findViewById<ClearFocusEditText>(R.id.moimTitle)
                    .let { editText ->
                        if (editText.length() < 2) {
                            viewmodel.verifyTitle.value = false
                            showToast("최소 2자, 최대 20자까지 입력 가능합니다. (띄어쓰기 포함)")
                        } else CreateVerifyTitleConsumer(this).accept(it)
                    }
            }
            .registeComposite(this)

        // Pressing the keyboard action hides the keyboard and moves focus to the bottom button.
        // The title then loses focus, which runs the focus-lost check above.
        RxTextView.editorActions(findViewById<ClearFocusEditText>(R.id.moimTitle))
            .subscribe {
                findViewById<ClearFocusEditText>(R.id.moimTitle)
                    .let { editText ->
                        hideKeyboard(editText)
                    }
                findViewById<AppCompatTextView>(R.id.bottomButton).requestFocus()
            }
            .registeComposite(this)

        // textChanges also emits the current text on subscription. Every emission copies the title
        // into requestCreateBody and shows the clear icon only while text is present.
        RxTextView.textChanges(findViewById<ClearFocusEditText>(R.id.moimTitle))
            .map {
                viewmodel.requestCreateBody.title = it.toString()
                it.length > 0
            }
            .subscribe {
                findViewById<ImageView>(R.id.clearInputTitle).visibility =
                    if (it) View.VISIBLE else View.GONE
            }
            .registeComposite(this)

        // Only copies the description into the request body. Its validity is judged on focus loss
        // and again at submission.
        RxTextView.textChanges(findViewById<ClearFocusEditText>(R.id.moimDesc))
            .subscribe { viewmodel.requestCreateBody.contents = it.toString() }
            .registeComposite(this)
        // In create mode a description under 10 characters on blur also clears verifyDesc, which
        // disables the done button; a longer one gets the forbidden-word check, which sets it.
        RxView.focusChanges(findViewById<ClearFocusEditText>(R.id.moimDesc))
            .skipInitialValue()
            .filter(CreateDescFocusLostPredicate)
            .subscribe {
                findViewById<ClearFocusEditText>(R.id.moimDesc)
                    .let { editText ->
                        if (editText.length() < 10) {
                            viewmodel.verifyDesc.value = false
                            showToast("최소 10자, 최대 300자까지 입력 가능합니다. (띄어쓰기 포함)")
                        } else CreateVerifyDescConsumer(this).accept(it)
                    }
            }
            .registeComposite(this)

        (findViewById<View>(R.id.hashtags) as? HashTagInputView)?.onChangeHashtagList = { tagSet ->
            viewmodel.requestCreateBody.hashTags = tagSet
        }

        // In create mode these listeners are registered without an initial update call, so the
        // switches start in their layout state.
        registSwitchPublicMoim()
        registSwitchPublicJoin()

        // All five checkboxes share one handler, which works out the matching flag by comparing
        // the clicked view with each field.
        findViewById<CheckedTextView>(R.id.nickCondName).setOnClickListener { onChangeCheckDisplayNickname(it) }
        findViewById<CheckedTextView>(R.id.nickCondBirth).setOnClickListener { onChangeCheckDisplayNickname(it) }
        findViewById<CheckedTextView>(R.id.nickCondSex).setOnClickListener { onChangeCheckDisplayNickname(it) }
        findViewById<CheckedTextView>(R.id.nickCondLocation).setOnClickListener { onChangeCheckDisplayNickname(it) }
        findViewById<CheckedTextView>(R.id.nickCondYears).setOnClickListener { onChangeCheckDisplayNickname(it) }

        // Taps that arrive within 500 ms of an accepted tap are dropped, so a quick double tap
        // sends one request.
        RxView.clicks(findViewById<AppCompatTextView>(R.id.bottomButton))
            .map { }
            .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe { onClickBottomButton() }
            .registeComposite(this)
    }

    /**
     * modify moim
     */
    private fun initModifyUi() {
        // The existing values are also copied into requestCreateBody in modify mode, because the
        // join-condition editor, the nickname flags and the image checks all read that body.
        viewmodel.requestCreateBody.let { body ->
            val connectInfo = viewmodel.connectInfo

            body.thumbnailUrl = connectInfo.thumbnailUrl
            body.emblemUrl = connectInfo.emblemUrl
            body.connectType = connectInfo.connectType
            // A null in/out type is stored as 0, which the join switch below treats as unchecked.
            body.gccInoutType = connectInfo.gccInoutType ?: 0
            body.isPrivate = connectInfo.isPrivate
            body.limitCount = connectInfo.limitCount
            body.title = connectInfo.title
            body.contents = connectInfo.contents
            // Only the tag titles are kept, which is the form onChangeHashtagList later supplies.
            body.hashTags = connectInfo.hashTags?.map { it.title }

            val condition = connectInfo.club?.joinCondition
            // The join condition is rebuilt only when both club and its condition exist. Otherwise
            // it stays null, which updateJoinCondition shows as open to anyone.
            body.joinCondition = if (connectInfo.club == null || condition == null) null else
                JoinConditionReq().also { joinCondReq ->
                    condition.joinConditionAddrs?.let { resAddList ->
                        joinCondReq.joinConditionAddrs.addAll(resAddList)
                        // Each address's bcode is collected next to the copied address list, so
                        // the request carries both forms.
                        resAddList.forEach { res ->
                            joinCondReq.bcodes.add(res.bcode)
                        }
                    }
                    // A missing grade list leaves bgrade as the default in JoinConditionReq.
                    condition.joinConditionGrades?.forEach { res ->
                        joinCondReq.bgrade.add(res.bgrade)
                    }
                    // Both age bounds come over together from one object, and either can be null.
                    condition.joinConditionAge?.let { age ->
                        joinCondReq.maxAge = age.maxAge
                        joinCondReq.minAge = age.minAge
                    }
                }
            // 가입 조건/닉네임 표시 공개 설정
            body.nickNameDisplay = connectInfo.nickNameDisplay ?: 0
        }

        // 가입 조건/닉네임 표시 공개 설정
        findViewById<Group>(R.id.groupNickname).visibility = View.GONE
        // The base description is set first, and the block further down may add the selected
        // labels to it.
        findViewById<TextView>(R.id.descNicknameCondition).text =
            "멤버들의 닉네임에 선택하신 정보가 함께 표시됩니다."

        // Setting these LiveData values makes the observers load the current thumbnail and emblem.
        viewmodel.moimImage.value = viewmodel.connectInfo.thumbnailUrl
        viewmodel.moimEmblem.value = viewmodel.connectInfo.emblemUrl
        // An existing description counts as valid, which enables the save button as soon as it
        // loads.
        viewmodel.verifyDesc.value = true
        // 가입 조건/닉네임 표시 공개 설정
        viewmodel.nicknameDisplayFlag.value = viewmodel.connectInfo.nickNameDisplay ?: 0

        // The title is shown but disabled, so it cannot be changed in modify mode.
        findViewById<ClearFocusEditText>(R.id.moimTitle)
            .apply { isEnabled = false }
            .setText(viewmodel.connectInfo.title)
        // This text is set before registModifyUiEvent subscribes, so the initial textChanges
        // emission copies it into requestUpdateBody.contents.
        findViewById<ClearFocusEditText>(R.id.moimDesc).setText(viewmodel.connectInfo.contents)
        // The tags are added before registModifyUiEvent assigns onChangeHashtagList, so the
        // handler set there does not see these initial additions.
        viewmodel.connectInfo.hashTags?.forEach {
            (findViewById<View>(R.id.hashtags) as? HashTagInputView)?.addHashTag(it.title)
        }

        // isPrivate 0 checks the public switch. The listener is not attached yet, so the view
        // update is run by hand.
        viewmodel.connectInfo.isPrivate.let { isPrivate ->
            findViewById<SwitchCompat>(R.id.switchPublicMoim)
                .apply { isChecked = isPrivate == 0 }
                .let {
                    updateSwitchPublicMoim(it.isChecked)
                }
        }
        // Only an in/out type of exactly 1 checks the approval switch, so null or 0 leaves it off.
        viewmodel.connectInfo.gccInoutType.let { inOutType ->
            findViewById<SwitchCompat>(R.id.switchPublicJoin)
                .apply { isChecked = inOutType == 1 }
                .let {
                    updateSwitchPublicJoin(it.isChecked)
                }
        }

        updateJoinCondition(viewmodel.connectInfo.club?.joinCondition)
        // 가입 조건/닉네임 표시 공개 설정
        updateNicknameDisplayState(viewmodel.connectInfo.nickNameDisplay ?: 0)

        // Adds the chosen labels to the description. For example, REAL_NAME and SEX give "\n(실명,
        // 성별 선택됨)". A null or zero flag adds nothing.
        viewmodel
            .connectInfo
            .nickNameDisplay
            ?.let { labelListOfNicknameDisplay(it) }
            ?.takeIf { it.isNotEmpty() }
            ?.joinToString(", ")
            ?.let {
                findViewById<TextView>(R.id.descNicknameCondition).let { text ->
                    "${text.text}\n(${it} 선택됨)".also { text.text = it }
                }
            }

        // The button is enabled directly here as well as through the verifyDesc observer.
        with(findViewById<AppCompatTextView>(R.id.bottomButton)) {
            text = "저장"
            isEnabled = true
        }
    }

    /**
     * Checks the bits in the same order as the preview in updateNicknameDisplayState and returns
     * an empty list for 0.
     */
    private fun labelListOfNicknameDisplay(displayFlag: Int): List<String> {
        return mutableListOf<String>().apply {
            if (displayFlag.and(Define.NINKNAME_DISPLAY_FLAG_REAL_NAME) == Define.NINKNAME_DISPLAY_FLAG_REAL_NAME) {
                add("실명")
            }
            if (displayFlag.and(Define.NINKNAME_DISPLAY_FLAG_BIRTH) == Define.NINKNAME_DISPLAY_FLAG_BIRTH) {
                add("생년")
            }
            if (displayFlag.and(Define.NINKNAME_DISPLAY_FLAG_SEX) == Define.NINKNAME_DISPLAY_FLAG_SEX) {
                add("성별")
            }
            if (displayFlag.and(Define.NINKNAME_DISPLAY_FLAG_LOCATION) == Define.NINKNAME_DISPLAY_FLAG_LOCATION) {
                add("지역")
            }
            if (displayFlag.and(Define.NINKNAME_DISPLAY_FLAG_PLAY_YEARS) == Define.NINKNAME_DISPLAY_FLAG_PLAY_YEARS) {
                add("구력")
            }
        }
    }

    /**
     * No title handlers or nickname checkbox handlers are registered in modify mode, since those
     * fields cannot be edited. Description text goes into requestUpdateBody.
     */
    private fun registModifyUiEvent() {
        findViewById<View>(R.id.btnMoimImage).setOnClickListener { onClickMoimImage() }
        findViewById<View>(R.id.btnMoimEmblem).setOnClickListener { onClickMoimEmblemImage() }

        findViewById<TextView>(R.id.labelJoinCondition).setOnClickListener { onClickJoinCondition(it) }

        RxTextView.textChanges(findViewById<ClearFocusEditText>(R.id.moimDesc))
            .subscribe { viewmodel.requestUpdateBody.contents = it.toString() }
            .registeComposite(this)
        // In modify mode a short description on blur only shows the hint and leaves verifyDesc
        // unchanged.
        RxView.focusChanges(findViewById<ClearFocusEditText>(R.id.moimDesc))
            .skipInitialValue()
            .filter { !it }
            .subscribe {
                findViewById<ClearFocusEditText>(R.id.moimDesc)
                    .let { editText ->
                        if (editText.length() < 10)
                            showToast("최소 10자, 최대 300자까지 입력 가능합니다. (띄어쓰기 포함)")
                    }
            }
            .registeComposite(this)

        (findViewById<View>(R.id.hashtags) as? HashTagInputView)?.onChangeHashtagList = { tagSet ->
            viewmodel.updateHashTags(tagSet)
        }

        registSwitchPublicMoim()
        registSwitchPublicJoin()

        RxView.clicks(findViewById<AppCompatTextView>(R.id.bottomButton))
            .map { }
            .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe { onClickBottomButton() }
            .registeComposite(this)
    }

    /**
     * Without the connect-info extra nothing is stored, and the new-member flag is read only when
     * that extra is present.
     */
    private fun initWithIntent() {
        (intent.getSerializableExtra(KEY_EXTRA_CONNECT_INFO) as? ConnectCommonRes)?.let {
            viewmodel.connectInfo = it
            viewmodel.hasNewMemberInfo.value =
                intent.getBooleanExtra(KEY_CONNECT_HAS_NEW_MEMBER, false)
        }
    }

    /**
     * public switch
     */
    private fun registSwitchPublicMoim() {
        // Clearing focus first lets any pending focus-lost validation on a text field run before
        // the switch change is applied.
        findViewById<SwitchCompat>(R.id.switchPublicMoim).setOnCheckedChangeListener { _, isChecked ->
            clearFocusWithKeyboardHide()
            updateSwitchPublicMoim(isChecked)
        }
    }

    private fun registSwitchPublicJoin() {
        findViewById<SwitchCompat>(R.id.switchPublicJoin).setOnCheckedChangeListener { _, isChecked ->
            clearFocusWithKeyboardHide()
            updateSwitchPublicJoin(isChecked)
        }
    }

    /**
     * Writes the choice to the view model first, then updates the texts. Making the moim private
     * hides the join group and also sends false for the join option to the view model.
     */
    private fun updateSwitchPublicMoim(show: Boolean) {
        viewmodel.updateMoimPublic(show)
        if (show) {
            findViewById<TextView>(R.id.descPublicMoim).text = "다른 멤버에게 모임이 노출 됩니다."
            findViewById<TextView>(R.id.switchPublicMoimLabel).text = "공개형"
            findViewById<TextView>(R.id.switchPublicMoimLabel).isSelected = true
            findViewById<Group>(R.id.groupPublicJoin).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.descPublicMoim).text = "초대를 통해서만 가입 가능합니다."
            findViewById<TextView>(R.id.switchPublicMoimLabel).text = "비공개"
            findViewById<TextView>(R.id.switchPublicMoimLabel).isSelected = false
            findViewById<Group>(R.id.groupPublicJoin).visibility = View.GONE

            updateSwitchPublicJoin(false)
        }
    }

    /**
     * A true value means joining requires approval. The text changes, and the view model is told
     * the same value.
     */
    private fun updateSwitchPublicJoin(show: Boolean) {
        viewmodel.updateJoinPublic(show)
        if (show) {
            findViewById<TextView>(R.id.descPublicJoin).text = "멤버 가입 시 운영진의 승인이 필요합니다."
        } else {
            findViewById<TextView>(R.id.descPublicJoin).text = "승인없이 모임의 멤버로 바로 가입할 수 있습니다."
        }
    }

    /**
     * The result is recomputed from the LiveData values, with null counted as false. Create mode
     * needs both title and description to be valid, while modify mode needs only the description.
     */
    private fun updateDoneButtonState(enable: Boolean) {
        if (viewmodel.modeIsCreate) {
            findViewById<AppCompatTextView>(R.id.bottomButton)
                .isEnabled = viewmodel.verifyTitle.value ?: false && viewmodel.verifyDesc.value ?: false
        } else {
            findViewById<AppCompatTextView>(R.id.bottomButton)
                .isEnabled = viewmodel.verifyDesc.value ?: false
        }
    }

    /**
     * select image/emblem
     */
    private fun onClickBottomButton() {
        // Both modes share this entry point from the throttled click stream.
        if (viewmodel.modeIsCreate) {
            doRegistMoim()
        } else {
            doModifyMoim()
        }
    }

    /**
     * Passes the condition already held in requestCreateBody, which may be null, so the editor
     * opens with the current choice.
     */
    private fun onClickJoinCondition(view: View) {
        clearFocusWithKeyboardHide()
        ConnectMoimJoimConditionActivity.newInstance(this, viewmodel.requestCreateBody.joinCondition)
            .let { intent -> resultJoinCondition.launch(intent) }
    }

    /**
     * The dialog index picks the source: 0 is the default list, 1 the gallery and 2 the camera. A
     * cancel resumes with null, which matches no branch. Gallery and camera do nothing when no
     * ImageAttachHelper fragment is found under R.id.imageAttachHelper.
     */
    private fun onClickMoimImage() {
        clearFocusWithKeyboardHide()
        launch {
            val items = arrayOf("기본 이미지에서 선택", "앨범에서 선택", "카메라로 촬영하기")
            when (showDialogAttachImage("대표 이미지", items)) {
                0 -> {
                    launchMoimImageSelect()
                }
                1 -> {
                    (supportFragmentManager.findFragmentById(R.id.imageAttachHelper) as? ImageAttachHelper)
                        ?.launchSingleImageFromGallery(this@ConnectMoimCreateActivity::onSelectedMoimImage, Size(375, 200))
                }
                2 -> {
                    (supportFragmentManager.findFragmentById(R.id.imageAttachHelper) as? ImageAttachHelper)
                        ?.launchImageFromCamera(this@ConnectMoimCreateActivity::onSelectedMoimImage, Size(375, 200))
                }
            }
        }
    }

    /**
     * Same flow as onClickMoimImage, with the emblem list, title and callback, and a different
     * Size passed to the helper.
     */
    private fun onClickMoimEmblemImage() {
        clearFocusWithKeyboardHide()
        launch {
            val items = arrayOf("기본 엠블럼에서 선택", "앨범에서 선택", "카메라로 촬영하기")
            when (showDialogAttachImage("대표 엠블럼", items)) {
                0 -> {
                    launchMoimEmblemSelect()
                }
                1 -> {
                    (supportFragmentManager.findFragmentById(R.id.imageAttachHelper) as? ImageAttachHelper)
                        ?.launchSingleImageFromGallery(this@ConnectMoimCreateActivity::onSelectedMoimEmblem, Size(1,1))
                }
                2 -> {
                    (supportFragmentManager.findFragmentById(R.id.imageAttachHelper) as? ImageAttachHelper)
                        ?.launchImageFromCamera(this@ConnectMoimCreateActivity::onSelectedMoimEmblem, Size(1,1))
                }
            }
        }
    }

    /**
     * Clicks on any view other than the five checkboxes return before anything is changed.
     */
    private fun onChangeCheckDisplayNickname(view: View) {
        clearFocusWithKeyboardHide()

        val flag = (when (view) {
            findViewById<CheckedTextView>(R.id.nickCondName) -> Define.NINKNAME_DISPLAY_FLAG_REAL_NAME
            findViewById<CheckedTextView>(R.id.nickCondBirth) -> Define.NINKNAME_DISPLAY_FLAG_BIRTH
            findViewById<CheckedTextView>(R.id.nickCondSex) -> Define.NINKNAME_DISPLAY_FLAG_SEX
            findViewById<CheckedTextView>(R.id.nickCondLocation) -> Define.NINKNAME_DISPLAY_FLAG_LOCATION
            findViewById<CheckedTextView>(R.id.nickCondYears) -> Define.NINKNAME_DISPLAY_FLAG_PLAY_YEARS
            else -> null
        } ?: return)

        // The activated state is the checkbox's on/off state. Each click flips it and then adds or
        // removes the matching bit.
        view.isActivated = !view.isActivated

        // The add and remove calls return the new flag value, and setting the LiveData redraws the
        // label and the preview.
        viewmodel.nicknameDisplayFlag.value = (if (view.isActivated) {
            viewmodel.requestCreateBody.addNicknameDisplayFlag(flag)
        } else {
            viewmodel.requestCreateBody.removeNicknameDisplayFlag(flag)
        })
    }

    /**
     * Does nothing if the default list has not loaded yet.
     */
    private fun launchMoimImageSelect() {
        viewmodel.defaultImageList?.let {
            ConnectBaseImagePickerActivity.newIntent(this, it)
                .let { intent -> resultMoimImage.launch(intent) }
        }
    }

    private fun launchMoimEmblemSelect() {
        viewmodel.defaultEmblemList?.let {
            ConnectBaseImagePickerActivity.newIntent(this, it, "기본 엠블럼")
                .let { intent -> resultMoimEmblem.launch(intent) }
        }
    }

    /**
     * Shows the local Uri at once and starts the upload. verifyMoimImage accepts the image only
     * once requestCreateBody.thumbnailUrl starts with "http", so this local string alone does not
     * pass.
     */
    internal fun onSelectedMoimImage(uri: Uri) {
        viewmodel.moimImage.value = uri.toString()
        viewmodel.uploadMoimImage(uri)
    }

    /**
     * The emblem counterpart of onSelectedMoimImage, checked by verifyMoimEmblem against
     * emblemUrl.
     */
    internal fun onSelectedMoimEmblem(uri: Uri) {
        viewmodel.moimEmblem.value = uri.toString()
        viewmodel.uploadMoimEmblem(uri)
    }

    /**
     * Only an OK result carrying a ResourceInfoRes changes the image. A cancel keeps the current
     * one.
     */
    private fun onResultMoimImage(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            (result.data?.getSerializableExtra("result_selected_resource") as? ResourceInfoRes)
                ?.let { res -> viewmodel.updateMoimImage(res.resourceUrl) }
        }
    }

    private fun onResultMoimEmblem(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            (result.data?.getSerializableExtra("result_selected_resource") as? ResourceInfoRes)
                ?.let { res -> viewmodel.updateMoimEmblem(res.resourceUrl) }
        }
    }

    /**
     * 가입조건 변경
     */
    private fun onResultJoinCondition(result: ActivityResult) {
        // Stores the edited condition in the view model and redraws the label from the same
        // object.
        if (result.resultCode == Activity.RESULT_OK) {
            (result.data?.getSerializableExtra("key_ertra_condition") as? JoinConditionReq)
                ?.let { condition ->
                    viewmodel.updateJoinCondition(condition)
                    updateJoinCondition(condition)
                }
        }
    }

    /**
     * Counts as a set condition when any region code is present, when a grade list has entries but
     * fewer than five, or when either age bound is set. A null condition, or one whose only
     * content is a five-entry grade list, is shown as "누구나 가입".
     */
    private fun updateJoinCondition(condition: JoinCondition?) {
        val selected = condition?.run {
            (!bcodes.isNullOrEmpty()
                    || bgrade.let { !it.isNullOrEmpty() && it.size < 5 }
                    || minAge != null
                    || maxAge != null)
        } ?: false

        findViewById<TextView>(R.id.labelJoinCondition).run {
            isSelected = selected
            text = if (isSelected) "조건설정" else "누구나 가입"
        }
    }

    /**
     * 관리 탭 이동
     */
    private fun onClickManageMember() {
        // Any exception from building or launching the intent is swallowed, and the screen stays
        // as it is.
        kotlin.runCatching {
            ConnectMemberManageActivity.newIntent(this, viewmodel.connectInfo.connectNo)
                .let { intent ->
                    resultMoimConnectSetting.launch(intent)
                }
        }
    }

    /**
     * Takes the member screen's flag, which is false if the extra is missing, and then asks the
     * server again for fresh new-member info.
     */
    private fun onActivityResultWithMoimSetting(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            viewmodel.hasNewMemberInfo.value = result.data?.getBooleanExtra("extra_result_has_moim_new_member_info", false) ?: false
            viewmodel.requestNewMemberInfo()
        }
    }

    /**
     * 모임 생성 성공, 모임 창으로 이동
     */
    private fun onSuccessCreated(clubInfo: ClubInfoRes) {
        // Opens the new moim's cover screen and then finishes, so going back from there does not
        // return to the filled-in form.
        startActivity(ConnectCoverActivity.newIntent(this, clubInfo.connectNo, true))
        showToast("개설이 완료 되었습니다.")

        finish()
    }

    /**
     * Runs on the main thread because it reads the EditText. Lengths from 2 to 20 pass to the
     * forbidden-word check, so 1 or 21 characters fail, and forbiddenCheck returning true means
     * the text is allowed.
     */
    internal fun verifyTitle() = async(Dispatchers.Main) {
        with(findViewById<ClearFocusEditText>(R.id.moimTitle)) {
            if (2 > length() || 20 < length()) {
                return@async VerifyResult.Error("최소 2자, 최대 20자까지 입력 가능합니다. (띄어쓰기 포함)")
            }
            return@async if (viewmodel.forbiddenCheck(text.toString()))
                VerifyResult.Confirm()
            else
                VerifyResult.Error("사용할 수 없는 문구가 포함되어 있습니다.")
        }
    }

    /**
     * Any URL starting with "http", https included, counts as uploaded. Otherwise the message
     * depends on whether the upload is still in progress or has failed.
     */
    private fun verifyMoimImage() = async(Dispatchers.Main) {
        return@async if (viewmodel.requestCreateBody.thumbnailUrl.let { url -> url != null && url.startsWith("http") })
            VerifyResult.Confirm()
        else if (viewmodel.isProgressUploadMoimImage())
            VerifyResult.Error("이미지가 업로드 중입니다.\n이미지 업로드 완료 후 다시 시도해주세요")
        else
            VerifyResult.Error("이미지가 업로드를 실패하였습니다.\n이미지를 다시 선택해 주세요")
    }

    /**
     * The same rule as verifyMoimImage, applied to emblemUrl and the emblem upload state.
     */
    private fun verifyMoimEmblem() = async(Dispatchers.Main) {
        return@async if (viewmodel.requestCreateBody.emblemUrl.let { url -> url != null && url.startsWith("http") })
            VerifyResult.Confirm()
        else if (viewmodel.isProgressUploadMoimEmblelm())
            VerifyResult.Error("모임 엠블럼 이미지가 업로드 중입니다.\n이미지 업로드 완료 후 다시 시도해주세요")
        else
            VerifyResult.Error("모임 엠블럼 이미지 업로드를 실패하였습니다.\n이미지를 다시 선택해 주세요")
    }

    /**
     * Checks only forbidden words. The length rules are enforced by the focus-lost handlers.
     */
    internal fun verifyDesc() = async(Dispatchers.Main) {
        with(findViewById<ClearFocusEditText>(R.id.moimDesc)) {
            return@async if (viewmodel.forbiddenCheck(text.toString()))
                VerifyResult.Confirm()
            else
                VerifyResult.Error("사용할 수 없는 문구가 포함되어 있습니다.")
        }
    }

    /**
     * Moving focus to the bottom button makes the focused field lose focus, which triggers its
     * focus-lost check before the next action.
     */
    private fun clearFocusWithKeyboardHide() {
        currentFocus?.let { focusView ->
            focusView.clearFocus()
            hideKeyboard(focusView)
        }
        findViewById<AppCompatTextView>(R.id.bottomButton).requestFocus()
    }

    /**
     * Suspends until the dialog either reports the chosen item index or is cancelled, and returns
     * null on cancel.
     */
    private suspend fun showDialogAttachImage(dialogTitle: String, items: Array<String>) = suspendCoroutine<Int?> { continuation ->
        ConnectListDialog.show(this, dialogTitle, items, { index -> continuation.resume(index) })
            .setOnCancelListener { continuation.resume(null) }
    }
}
