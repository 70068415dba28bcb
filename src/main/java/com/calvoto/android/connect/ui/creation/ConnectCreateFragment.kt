/*
 * Drives the screen for setting up a new round: a cover image, a title, hashtags, a date, a
 * course, round presets, the play type and team size, the member count, and public or password
 * access. Every input writes into the activity-scoped ViewModelConnectCreate, and LiveData
 * observers on that model redraw the labels. onViewCreated must call viewmodel.init, then
 * initViews, initObserve and initEvent, in that order. Images come from defaults, the gallery or
 * the camera; gallery and camera shots go through a crop step whose output Uri is kept in
 * takePhotoUri across recreation. The create button turns on only once an image, a verified title
 * and a date are all set.
 */
package com.calvoto.android.connect.ui.creation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.Glide
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.GalleryQueryHelper
import com.calvoto.android.connect.data.constructor.RoundSettingDataset
import com.calvoto.android.connect.data.model.MoimRoundSetupInfo
import com.calvoto.android.connect.data.network.model.connect.CourseInfoRes
import com.calvoto.android.connect.data.network.model.connect.FriendInfoRes
import com.calvoto.android.connect.data.network.model.connect.NetworkDetailRes
import com.calvoto.android.connect.data.network.model.connect.ResourceInfoRes
import com.calvoto.android.connect.data.network.model.connect.RoundSettingInfo
import com.calvoto.android.connect.extension.activityResult
import com.calvoto.android.connect.extension.checkWithBlocking
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.extension.hideKeyboard
import com.calvoto.android.connect.extension.showKeyboard
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseFragment
import com.calvoto.android.connect.ui.base.registeComposite
import com.calvoto.android.connect.ui.course.ConnectCourseSelectActivity
import com.calvoto.android.connect.ui.cover.ConnectCoverActivity
import com.calvoto.android.connect.ui.picker.ConnectGalleryPickerActivity
import com.calvoto.android.connect.ui.views.ClearFocusEditText
import com.calvoto.android.connect.ui.views.dialog.ConnectListDialog
import com.calvoto.android.connect.ui.views.dialog.DateTimePickerDialog
import com.calvoto.android.connect.ui.views.dialog.PasswordInputDialog
import com.calvoto.android.connect.ui.views.dialog.RoundSettingInfoDialog
import com.calvoto.android.connect.ui.views.dialog.TeamMemberCountDialog
import com.calvoto.android.connect.util.TakeCameraFileProvider
import com.calvoto.android.connect.util.keyboard.EmojiInputFilter
import com.calvoto.android.connect.util.keyboard.KeyboardCallback
import com.calvoto.android.connect.viewmodel.ViewModelConnectCreate
import com.google.android.flexbox.FlexboxLayout
import com.gun0912.tedpermission.TedPermission
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class ConnectCreateFragment : ConnectBaseFragment() {

    override val hasOptionMenu: Boolean = true

    /**
     * Each getter calls findViewById again on every access, and view!! throws if it is read while
     * the fragment has no view, so these may only be used between onViewCreated and view
     * destruction.
     */
    private val containerConnectImage : RelativeLayout get() = view!!.findViewById(R.id.containerConnectImage)
    private val connectImage : AppCompatImageView get() = view!!.findViewById(R.id.connectImage)
    private val btnSettingDetailView  : View get() = view!!.findViewById(R.id.btnSettingDetailView)
    private val btnInputDate : View get() = view!!.findViewById(R.id.btnInputDate)
    private val btnRandomCC: View get() = view!!.findViewById(R.id.btnRandomCC)
    private val btnSearchCC  : View get() = view!!.findViewById(R.id.btnSearchCC)
    private val hashtags  : FlexboxLayout get() = view!!.findViewById(R.id.hashtags)
    private val inputHashTag  : ClearFocusEditText get() = view!!.findViewById(R.id.inputHashTag)
    private val inputDate  : AppCompatTextView get() = view!!.findViewById(R.id.inputDate)
    private val inputCC  : AppCompatTextView get() = view!!.findViewById(R.id.inputCC)
    private val inputCCVisionPlus  : AppCompatImageView get() = view!!.findViewById(R.id.ico_sys_plus)
    private val inputPlayType  : AppCompatTextView get() = view!!.findViewById(R.id.btnInputPlayType)
    private val inputPlayTypeDetail  : AppCompatTextView get() = view!!.findViewById(R.id.btnInputTeamMemverCount)
    private val inputTeamMemberCountGroup  : Group get() = view!!.findViewById(R.id.inputTeamMemberCountGroup)
    private val inputRoundSetting  : AppCompatTextView get() = view!!.findViewById(R.id.btnInputRountSetting)
    private val inputTitle: ClearFocusEditText get() = view!!.findViewById(R.id.inputTitle)
    private val clearTitle: View get() = view!!.findViewById(R.id.clearInputTitle)
    private val inputMemberCount: ClearFocusEditText get() = view!!.findViewById(R.id.inputMemberCount)
    private val subfixInputMemberCount: View get() = view!!.findViewById(R.id.subfixInputMemberCount)
    private val btnCreateNetply    : View get() = view!!.findViewById(R.id.btnCreateNetply)
    private val inputIsPublic    : AppCompatTextView get() = view!!.findViewById(R.id.inputIsPublic)
    private val inputIsPublicSwitch    : SwitchCompat get() = view!!.findViewById(R.id.inputIsPublicSwitch)
    private val btnPasswordSettingView    : AppCompatTextView get() = view!!.findViewById(R.id.inputPw)
    private val passwordSettingGroup    : View get() = view!!.findViewById(R.id.inputPwGroup)
    private val container : ConstraintLayout get() = view!!.findViewById(R.id.container)
    private val containerCreate : RelativeLayout get() = view!!.findViewById(R.id.containerCreate)
    /**
     * Scoped to the activity, so the entered values outlive this fragment's view and are read back
     * into the fields in initViews.
     */
    val viewmodel: ViewModelConnectCreate by activityViewModels()

    /**
     * Output Uri of the pending camera shot or crop; the crop step replaces it, so the crop result
     * always reads the cropped file, and it is saved in onSaveInstanceState.
     */
    private var takePhotoUri: Uri? = null


    private val resultConnectImageDefault =
        activityResult(
            this::onResultDefaultConnectImage
        )

    private val resultConnectImageGallery = activityResult(this::onResulGalleryImage)

    private val resultCourseSelect = activityResult(this::onResultCourseSelect)

    private val resultRoundSetting = activityResult(this::onResultRoundSetting)

    override val layoutId = R.layout.fragment_connect_create

    /**
     * Uses the Korean locale so the weekday and the AM/PM marker are written in Korean.
     */
    val formatRoundDate = SimpleDateFormat("yyyy년 M월 d일 (E) a h:mm" , Locale.KOREA)

    /**
     * Open so that a subclass can return false, which skips the create-only observers for play
     * type, team size and password and the preset label.
     */
    open val modeIsCreate = true

    /**
     * Built on first access, which is inside initEvent and so bound to the view present then;
     * skipInitialValue stops the subscription from firing at once with the text restored in
     * initViews.
     */
    private val inputTitleChangeEvent by lazy {
        RxTextView.textChanges(inputTitle!!).skipInitialValue()
    }

    private val inputTitleFocusChangeEvent by lazy {
        RxView.focusChanges(inputTitle!!).skipInitialValue()
    }
    private val inputTitleActionKeyEvent by lazy {
        RxTextView.editorActions(inputTitle!!)
    }


    private val inputMemberCountChangeEvent by lazy {
        RxTextView.textChanges(inputMemberCount!!).skipInitialValue()
    }

    private val inputMemberCountFocusChangeEvent by lazy {
        RxView.focusChanges(inputMemberCount!!).skipInitialValue()
    }

    private val inputMemberCountActionKeyEvent by lazy {
        RxTextView.editorActions(inputMemberCount!!)
    }

    private val inputHashTagChangeEvent by lazy {
        val keyBaspress = RxTextView.textChanges(inputHashTag!!).skipInitialValue()
        keyBaspress
    }
    private val inputHashTagFocusChangeEvent by lazy {
        RxView.focusChanges(inputHashTag!!).skipInitialValue()
    }
    private val inputHashTagActionKeyEvent by lazy {
        RxTextView.editorActions(inputHashTag!!)
    }

    /**
     * Unlike the other text streams it keeps its initial value, so the password field's activated
     * state is set right away when subscribed.
     */
    private val inputPwChangeEvent by lazy {
        RxTextView.textChanges(btnPasswordSettingView!!)
    }

    /**
     * Checked means public: the password group is hidden. Unchecked opens the password dialog at
     * once, so going private always asks for a password.
     */
    private fun  changePublicSwitch(view: CompoundButton, isChecked: Boolean) {
        passwordSettingGroup?.visibility = if(isChecked) View.GONE else View.VISIBLE
        inputIsPublic?.text = if(isChecked) "누구든지 참여가능" else "비공개"
        viewmodel.inputIsPublic = isChecked
        if(!isChecked) {
            showInputPwDialog(btnPasswordSettingView!!)
        }
    }

    /**
     * Runs inside launch; the button is enabled only when all three conditions hold, so a missing
     * image, an unverified title or an unset date each keeps it off.
     */
    internal fun  checkBtnCreateEnable() = launch{
        btnCreateNetply?.isEnabled =
        (viewmodel.inputImage.value != null)
                && viewmodel.inputTitleVerify
                && (viewmodel.inputRoundDate.value != null)
    }

    /**
     * The hashtag input view lives inside the same flex layout as the tag chips, so it is matched
     * by id and kept while the chips are removed.
     */
    private fun  clearHashtags() {
        hashtags?.apply {
            childCount.let { count ->
                for (index in 0 until count) {
                    getChildAt(index).also {
                        if (it.id != inputHashTag?.id)
                            removeView(it)
                    }
                }
            }

        }
        viewmodel.inputHashTag.clear()
    }

    private fun  initEvent() {
        // Losing focus, including the forced focus move when the keyboard hides, triggers title
        // verification.
        inputTitleFocusChangeEvent.filter { !it }.subscribe {
                verifyInputTitle()
        }.registeComposite(this)

        inputTitleActionKeyEvent.subscribe {
            inputTitle?.hideKeyboard()
        }.registeComposite(this)

        inputTitleChangeEvent.map { it.isNotEmpty() }.subscribe(::titleClearBtnVisible).registeComposite(this)

        inputTitleChangeEvent.subscribe {
            viewmodel.inputTitle = it.toString()
        }.registeComposite(this)

        // Empty or non-numeric text is stored as 0; the field is cleared on focus, so the model
        // holds 0 until verifyMemberCount runs on focus loss.
        inputMemberCountChangeEvent.map { it.toString().toIntOrNull() ?: 0 }.subscribe {
            viewmodel.inputMemberCount = it
        }.registeComposite(this)



        inputMemberCountActionKeyEvent.subscribe {
            inputMemberCount?.hideKeyboard()
        }.registeComposite(this)

        // Gaining focus empties the field for fresh typing; losing it clamps the value and writes
        // it back.
        inputMemberCountFocusChangeEvent.subscribe {
            if (it)
                inputMemberCount?.setText("")
            else
                verifyMemberCount()
        }.registeComposite(this)

        inputPwChangeEvent.map { it.isNotEmpty() }.subscribe {
            btnPasswordSettingView?.isActivated = it
        }.registeComposite(this)

        inputHashTagFocusChangeEvent.filter { !it }.subscribe {
            hashTagCheck()
        }.registeComposite(this)

        inputHashTagActionKeyEvent.subscribe {
            inputHashTag?.hideKeyboard()
        }.registeComposite(this)

        // Setting the text inside this subscriber emits again, so each branch runs with the
        // already-edited text on the next pass.
        inputHashTagChangeEvent.subscribe {
            when {
                // Leading or trailing whitespace means a space was typed, which commits the
                // current text as tags.
                it.length != it.trim().length -> {
                    hashTagCheck()

                }
                (it.startsWith("#") && it.length > 11)
                        || (!it.startsWith("#") && it.length > 10) -> {
                    // Caps a tag at 10 characters plus an optional leading '#'. Clearing and then
                    // appending, rather than calling setText, leaves the cursor at the end. For
                    // example, "#abcdefghijk" (12 chars) becomes "#abcdefghij".
                    inputHashTag?.apply {
                        text = null
                        append(it.dropLast(1))
                    }
                }
                // A '#' typed after other text closes the current tag: it is dropped, the text is
                // committed, and the field is seeded with '#' so the next tag can start.
                it.length > 1 && it.last() == '#' -> {
                    inputHashTag?.setText(it.dropLast(1))
                    hashTagCheck()
                    if (inputHashTag?.length() == 0) {
                        inputHashTag?.apply {
                            text = null
                            append("#")
                        }
                    }
                }
            }
        }.registeComposite(this)
        // throttleFirst drops further taps within 500 ms of the first, so a double tap cannot send
        // two create requests.
        btnCreateNetply?.clicks()?.throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())?.subscribe {
            onClickCreateNetply()
        }?.registeComposite(this)
        clearTitle?.setOnClickListener(::titleClear)
        inputDate?.setOnClickListener(::showPickerDateTime)
        btnRandomCC?.setOnClickListener(::onClickRandomCC)
        btnSearchCC?.setOnClickListener(::onClickBtnSearchCourse)
        containerConnectImage?.setOnClickListener (::showDialogNetplyImageSelecto)
        btnSettingDetailView?.setOnClickListener(::showDialogSettingPresetInfo)
        inputRoundSetting?.setOnClickListener(::showDialogRouneSettingSelector)
        inputPlayType?.setOnClickListener(::showDialogTeamPlayType)
        inputPlayTypeDetail?.setOnClickListener(::showDialogTeamMemberCount)
        inputIsPublicSwitch?.setOnCheckedChangeListener(::changePublicSwitch)
        btnPasswordSettingView?.setOnClickListener(::showInputPwDialog)
        subfixInputMemberCount?.setOnClickListener {
            inputMemberCount?.requestFocus()
            inputMemberCount?.showKeyboard()
        }
        // The hint depends on how many children the flex layout has, so it is refreshed on every
        // chip add or remove.
        hashtags?.setOnHierarchyChangeListener(object :ViewGroup.OnHierarchyChangeListener{
            override fun onChildViewAdded(parent: View?, child: View?) {
                onChangeHashTagCount()
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                onChangeHashTagCount()
            }

        })
        hashtags?.setOnClickListener {
            inputHashTag?.showKeyboard()
        }
        // Backspace on an empty hashtag input removes the last added tag
        inputHashTag?.setOnKeyListener{_, keyCode: Int, event: KeyEvent ->
            when (keyCode) {
                KeyEvent.KEYCODE_DEL -> {
                    // Only ACTION_DOWN counts, so one key press removes one tag rather than two.
                    event.action.takeIf { it == KeyEvent.ACTION_DOWN }?.also {
                        (inputHashTag.text?.length ?: 0).takeIf { it == 0 }?.also {
                                  removeLastHashTag()
                        }
                    }

                }

            }
            // Returning false lets the key event go on to normal handling.
            false
        }
    }

    private fun  initObserve() {
        viewmodel.inputImage.observe(viewLifecycleOwner){
            // A new image can complete the create conditions, so the button is rechecked here.
            Glide.with(connectImage)
                .load(it)
                .into(connectImage)
            checkBtnCreateEnable()
        }

        viewmodel.inputRoundDate.observe(viewLifecycleOwner){
            inputDate?.text = formatRoundDate.format(it.timeInMillis)
            btnInputDate?.isActivated = true
        }


        viewmodel.inputCourse.observe(viewLifecycleOwner){
            inputCC?.text = it.ccName
            inputCCVisionPlus?.visibility = if(it.isVisionPlus == 1) View.VISIBLE else View.GONE
            view!!.findViewById<ImageView>(R.id.ico_sys_two).visibility = if(it.isTwoVision == 1) View.VISIBLE else View.GONE
            // A course that only supports the vision-plus mode forces solo play and locks the play
            // type selector.
            if(it.isVisionPlusOnly) {
                viewmodel.inputPlayType.postValue(RoundSettingDataset.PlayType_Solo)
                inputPlayType?.isEnabled = false
            } else {
                inputPlayType?.isEnabled = true
            }
        }

        viewmodel.inputRoundSettings.observe(viewLifecycleOwner){
            if (modeIsCreate) {
                inputRoundSetting?.text = RoundSettingDataset.PresetRountSetting[it]
            }
        }

        if (modeIsCreate) {
            viewmodel.inputPlayType.observe(viewLifecycleOwner){
                // Solo sets the team size to 0 and hides the team controls. Any other type sets
                // the size with setValue, not postValue, so that showDialogTeamMemberCount reads
                // it at once; it then opens that dialog. Example: with a member count of 2, the
                // dialog starts at min(3, 2) = 2.
                inputTeamMemberCountGroup.visibility = when (it) {
                    RoundSettingDataset.PlayType_Solo -> {
                        viewmodel.inputTeamMemberCount.postValue(0)
                        View.GONE
                    }
                    else -> {
                        viewmodel.inputTeamMemberCount.value = min(3, viewmodel.inputMemberCount)
                        inputPlayTypeDetail?.let {
                            showDialogTeamMemberCount(view = it)
                        }
                        View.VISIBLE
                    }
                }
                inputPlayType?.text = RoundSettingDataset.PlayType[it]
            }

            viewmodel.inputTeamMemberCount.observe(viewLifecycleOwner){
                inputPlayTypeDetail?.text = "팀당 ${it}명"
            }

            viewmodel.inputPw.observe(viewLifecycleOwner){
                btnPasswordSettingView?.text = it
            }
        }

        // When the keyboard hides, focus is cleared and moved to containerCreate, which fires the
        // focus-loss checks on the title, the member count and the hashtag input.
        KeyboardCallback(requireActivity().window, lifecycle, this::onChangeKeyboardVisiable)
    }



    private fun  initViews() {
        containerConnectImage?.clipToOutline = true
        connectImage?.clipToOutline = true
        btnRandomCC?.clipToOutline = true
        btnSearchCC?.clipToOutline = true
        btnRandomCC?.clipToOutline = true

        // Once measured, shift the create button area to 120dp above the container bottom
        container?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                container.height.takeIf { it != 0 }?.also {
                    containerCreate.translationY = (container.height - 120.dpToPx()).toFloat()
                    container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })

        // The filter is appended to the existing filters, so ones set in the layout, such as a
        // length limit, stay in force.
        inputTitle?.filters = inputTitle!!.filters + EmojiInputFilter()
        inputHashTag?.filters = inputHashTag!!.filters + EmojiInputFilter()

        // Restored before initEvent attaches listeners, so setting the switch here does not fire
        // changePublicSwitch and open the password dialog.
        inputTitle?.setText(viewmodel.inputTitle)
        inputMemberCount?.setText(viewmodel.inputMemberCount.toString())
        inputIsPublicSwitch?.isChecked = viewmodel.inputIsPublic

    }
    private fun  launchConnectDefaultImageSelect() {
        // Does nothing while the model has no default image list.
        viewmodel.defaultImageList?.let {
            val intent = ConnectBaseImagePickerActivity.newIntent(requireContext(), it)
            resultConnectImageDefault.launch(intent)
        }
    }

    /**
     * Suspends for the permission check; the target Uri is stored before launching so the
     * TakePicture result can find the file.
     */
    private fun  launchConnectImageFromCamera() = launch {
        if(checkPermissionCamera()) {
            takePhotoUri = TakeCameraFileProvider.imageUriInPicture(requireContext())
            takePhotoLauncher.launch(takePhotoUri)
        }
    }

    private fun  launchCropImage(imageUri: Uri) {
        // Skips the crop if no cache Uri can be made. Otherwise the cache Uri becomes
        // takePhotoUri, so cropPhotoLauncher reads the cropped output and not the source image.
        TakeCameraFileProvider.imageUriInCache(requireContext())?.let { uri ->

            this@ConnectCreateFragment.takePhotoUri = uri
            Intent("com.android.camera.action.CROP").apply {
                setDataAndType(imageUri, "image/*")
                putExtra("return-data", false)
                putExtra("scale", true)
                // Requests a 1500:1624 crop box for the cover image.
                putExtra("aspectX", 1500)
                putExtra("aspectY", 1624)
                putExtra(MediaStore.EXTRA_OUTPUT, uri)

                // The crop activity needs read access to the source Uri and, through the provider
                // helper, access to the output Uri.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                TakeCameraFileProvider.grantUriPermission(requireContext(), this, uri)
            }.also {
                cropPhotoLauncher.launch(it)
            }
        }
    }

    private fun  launchGalleryImageSelect() = launch {
        if(checkPermissionReadStorage()) {
            ConnectGalleryPickerActivity.newIntent(requireContext(), 0).also {
                resultConnectImageGallery.launch(it)
            }
        } else {
            requireContext().showToast( "갤러리 정보에 접근하기 위해 권한이 필요합니다.")
        }
    }

    private fun  onChangeHashTagCount() {
        // The input view is always one child, so more than one child means at least one tag exists
        // and the hint is removed.
        if (hashtags!!.childCount > 1) {
            inputHashTag!!.hint = null
        } else {
            inputHashTag!!.hint = "#해시태그를 입력해주세요"
        }
    }

    private fun  onChangeKeyboardVisiable(isShow: Boolean) {
        if (!isShow) {
            val current = requireActivity().currentFocus
            current?.clearFocus()
            containerCreate?.requestFocus()
        }
    }

    private fun  onClickBtnSearchCourse(view: View) {
        resultCourseSelect.launch(ConnectCourseSelectActivity.newIntent(requireContext(), viewmodel.courseList))
    }

    private fun  onClickCreateNetply() = launch {
        requestCreateNetply()
    }

    private fun  onClickRandomCC(view: View) {
        launch {
            // A null result from courseRandomSelect is shown as a failure to load course info.
            viewmodel.courseRandomSelect()?:also {
                requireContext().showToast( "코스 정보를 불러오는데 실패하였습니다.")
            }
        }
    }
    private fun  onResulGalleryImage(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // Only the first selected item is used; an empty list or a wrong type stops before
            // cropping.
            result.data?.getSerializableExtra("result_selected_list")?.let {
                (it as? ArrayList<GalleryQueryHelper.GalleryMedia>)
                    ?.getOrNull(0)
                    ?.toUri()
            }?.also {
                launchCropImage(it)
            }
        }
    }

    private fun  onResultCourseSelect(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getSerializableExtra("key_result_course")?.let {
                (it as? CourseInfoRes)
            }?.also {
                viewmodel.inputCourse.postValue(it)
                // Custom round settings were built for the previous course's vision flags, so a
                // course change while on the custom preset resets them to the custom default and
                // says so.
                when(viewmodel.inputRoundSettings.value) {
                    RoundSettingDataset.PresetRountSetting_Custom -> {
                        viewmodel.roundSettings = RoundSettingDataset.PresetCustomDefault
                        showToast("라운드 설정 값이 초기화 되었습니다." )
                    }
                }
            }
        }
    }

    private fun  onResultDefaultConnectImage(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getSerializableExtra("result_selected_resource")?.let {
                (it as? ResourceInfoRes)
            }?.also {
                viewmodel.inputImage.postValue(it.resourceUrl)
            }
        }
    }

    private fun  onResultRoundSetting(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getSerializableExtra("key_network_settings")?.let {
                (it as? RoundSettingInfo)
            }?.also {
                // Any returned settings are stored as custom and the preset label switches to the
                // custom entry.
                viewmodel.roundSettings = it
                viewmodel.inputRoundSettings.postValue(RoundSettingDataset.PresetRountSetting_Custom)
            }
        }
    }
    internal fun  onSuccessCreated(networkInfo: NetworkDetailRes) {
        requireContext().run {
            // Opens the cover screen for the new round, then finishes the creating activity so
            // Back does not return to this form.
            ConnectCoverActivity.newIntent(this, networkInfo.info.connectNo, true).also {
                requireActivity().startActivity(it)
            }
            showToast("개설이 완료 되었습니다.")
            requireActivity().finish()
        }
    }


    private fun  removeLastHashTag() {
        // The input sits last, so with n children the newest tag is at index n - 2, and the model
        // list keeps the same order. Example: 3 children (2 tags + input) removes index 1 in both.
        hashtags!!.childCount.takeIf{it > 1}?.also{
            (it - 2).also {
                hashtags!!.removeViewAt(it)
                viewmodel.inputHashTag.removeAt(it)
            }
        }
    }


    private fun  showDialogNetplyImageSelecto(view: View) {
        ConnectListDialog.show(requireContext(), "대표 이미지", arrayOf(
            "기본 이미지에서 선택",
            "앨범에서 선택",
            "카메라로 촬영하기"
         )
         ) {
            // Indexes match the option order above: 0 default image, 1 gallery, 2 camera.
            when(it) {
                0 -> launchConnectDefaultImageSelect()
                1 -> launchGalleryImageSelect()
                2 -> launchConnectImageFromCamera()
            }
        }
    }

    private fun  showDialogRouneSettingSelector(view: View) {
        viewmodel.inputRoundSettings.value
        ConnectListDialog.show(requireContext(), "라운드 설정", RoundSettingDataset.PresetRountSetting.values.toTypedArray()) {
            // The picked index is compared with the preset constants, so those constants have to
            // follow the order of PresetRountSetting's values as listed.
            when(it) {
                RoundSettingDataset.PresetRountSetting_Easy -> {
                    viewmodel.roundSettings = RoundSettingDataset.PresetEasy
                    viewmodel.inputRoundSettings.postValue(it)
                }
                RoundSettingDataset.PresetRountSetting_Normal -> {
                    viewmodel.roundSettings = RoundSettingDataset.PresetNormal
                    viewmodel.inputRoundSettings.postValue(it)
                }
                RoundSettingDataset.PresetRountSetting_Hard -> {
                    viewmodel.roundSettings = RoundSettingDataset.PresetHard
                    viewmodel.inputRoundSettings.postValue(it)
                }
                RoundSettingDataset.PresetRountSetting_Custom -> {
                    // A missing course counts as no vision-plus and no two-vision support for the
                    // custom settings screen.
                    viewmodel.run {
                        inputCourse.value?.run {
                            isVisionPlus == 1
                        } ?: false
                    }.also { isVisionPlus ->
                        run {
                            viewmodel.run {
                                inputCourse.value?.run {
                                    isTwoVision == 1
                                } ?: false
                            }.also { isTwoUse ->
                                when (viewmodel.inputRoundSettings.value) {
                                    // Already-custom settings are passed in for editing; any other
                                    // preset starts the editor from the custom default.
                                    RoundSettingDataset.PresetRountSetting_Custom -> viewmodel.roundSettings
                                    else -> RoundSettingDataset.PresetCustomDefault
                                }.also { customSetting ->
                                    resultRoundSetting.launch(
                                        ConnectRoundSettingActivity.newIntent(
                                            requireContext(),
                                            customSetting,
                                            isVisionPlus,
                                            isTwoUse
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun  showDialogSettingPresetInfo(view: View) {
        // Falls back to the Normal preset's description when no preset has been chosen.
        RoundSettingInfoDialog(viewmodel.inputRoundSettings.value?: RoundSettingDataset.PresetRountSetting_Normal)
            .show(childFragmentManager) { }
    }

    private fun  showDialogTeamMemberCount(view: View) {
        // Opens nothing until a team size has been set. The validator only accepts a team size no
        // larger than the current member count.
        viewmodel.inputTeamMemberCount.value?.let {count->
            TeamMemberCountDialog(
                count,
                { viewmodel.inputMemberCount >= it },
                { viewmodel.inputTeamMemberCount.postValue(it)}
            ).show(childFragmentManager) { }
        }
    }

    private fun  showDialogTeamPlayType(view: View) {
        ConnectListDialog.show(requireContext(), "플레이 타입", RoundSettingDataset.PlayType.values.toTypedArray()) {
            // The dialog index is matched to PlayType's entries in order, and the entry's key is
            // posted; an out-of-range index is ignored.
            RoundSettingDataset.PlayType.toList().getOrNull(it)?.also {
                viewmodel.inputPlayType.postValue(it.first)
            }
        }
    }

    private fun  showInputPwDialog(view: View) {
        PasswordInputDialog("비공개 라운드", "비공개로 설정하면 비밀번호 입력 후\n넷플 라운드 입장 가능합니다.", "설정완료").show(childFragmentManager) { dialog, pw ->
            when (pw) {
                // A null password means none was entered; the toast asks for one and the model
                // keeps its previous value.
                null -> showToast( "비밀번호를 설정해 주세요")
                else -> {
                    viewmodel.inputPw.postValue(pw)
                }
            }
        }
    }

    private fun  showPickerDateTime(view: View) {
        // The picker is limited to the model's start and end bounds and opens on the chosen date,
        // or on the start if none is set yet.
        DateTimePickerDialog().show(
            childFragmentManager,
            viewmodel.roundDateStartValue,
            viewmodel.roundDateEndValue,
            viewmodel.inputRoundDate.value?:viewmodel.roundDateStartValue,
            { _, calendar ->
                viewmodel.inputRoundDate.postValue(calendar)
                checkBtnCreateEnable()
            },
            { pickerDialog, calendar ->
                if (calendar.timeInMillis < pickerDialog.start.timeInMillis) {
                    requireContext().showToast( "30분 후 부터 선택가능합니다.")
                    false
                } else if (calendar.timeInMillis > pickerDialog.end.timeInMillis) {
                    requireContext().showToast( "오늘 기준 최대 2주 후 까지 선택가능합니다.")
                    false
                } else {
                    true
                }
            }
        )
    }
    private fun  titleClear(view: View) {
        inputTitle!!.setText("")
        // Passes false so clearing the title marks it unverified without showing an error toast.
        verifyInputTitle(false)
    }

    private fun  titleClearBtnVisible(isShow: Boolean) {
        clearTitle!!.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Trims first; setting the text also updates viewmodel.inputTitle through the change stream. A
     * length outside 2..20 fails without the forbidden-word check; otherwise that check decides.
     * Each toast appears only if withErrorMessageToast is true, and the result always updates
     * inputTitleVerify and the button state.
     */
    internal fun  verifyInputTitle(withErrorMessageToast: Boolean = true) = launch {
        inputTitle!!.setText(inputTitle!!.text?.trim())
        viewmodel.run {
            verifyTitleLength().also { isAvailableTitleLength ->
                run {
                    if (!isAvailableTitleLength) {
                        if (withErrorMessageToast)
                            "최소 2자, 최대 20자까지 입력 가능합니다. (띄어쓰기 포함)".also {
                                showToast( it)
                            }
                        false
                    } else {
                        forbiddenCheckTitle()
                    }.also {
                        if (withErrorMessageToast && isAvailableTitleLength && !it)
                            "사용할 수 없는 문구가 포함되어 있습니다.".also {
                                showToast(it)
                            }
                        inputTitleVerify = it
                        checkBtnCreateEnable()
                    }
                }
            }
        }
    }

    private fun  verifyMemberCount() {
        viewmodel.run {
            // The maximum is checked first. The minimum then depends on team size: 0 means solo,
            // with a minimum of 2; otherwise the team size is the minimum. Example: team size 3
            // and input 2 becomes 3. No minimum is applied while the team size is unset.
            if (inputMemberCount > 2000) {
                inputMemberCount = 2000
                requireContext().showToast( "최대 모집 인원은 2000명입니다.")
            }

            inputTeamMemberCount.value?.let {
                when (it) {
                    0 -> {
                        if (inputMemberCount < 2) {
                            inputMemberCount = 2
                            requireContext().showToast( "최소 모집 인원은 2명입니다.")
                        }
                    }
                    else -> {
                        if (inputMemberCount < it) {
                            inputMemberCount = it
                            requireContext().showToast( "모집인원 수는 팀 인원수 보다 커야 합니다.")
                        }
                    }
                }
            }

        }
        // Writes the clamped value back so the field matches the model.
        inputMemberCount?.setText(viewmodel.inputMemberCount.toString())
    }

    /**
     * Counts characters of the current field text, spaces included.
     */
    private fun  verifyTitleLength() = inputTitle!!.length().let{
        it in 2..20
    }

    protected fun  addHashTag(tag: String) {
        // Duplicates are skipped. A new chip goes at childCount - 1, just before the input, and
        // the model list gets the tag at the same index so removeLastHashTag can pair them.
        // Example: with only the input present, the tag goes at index 0.
        if (!viewmodel.inputHashTag.contains(tag)) {
            (layoutInflater.inflate(R.layout.view_netply_create_hashtag, hashtags!!, false)
                    as? AppCompatTextView)
            ?.run {
                hashtags!!.childCount
                    .let { it - 1 }
                    .also {
                        text = "#$tag"
                        hashtags!!.addView(this, it)
                        viewmodel.inputHashTag.add(it, tag)
                    }
            }
        }
    }

    private val takePhotoLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            takePhotoUri?.takeIf { success }?.apply {
                launchCropImage(this)
            }
        }

    private val cropPhotoLauncher =
        activityResult {
            // Shows the cropped image right away and uploads it through the model.
            if(it.resultCode == Activity.RESULT_OK) {
                takePhotoUri?.also { uri ->
                    viewmodel.inputImage.postValue(uri.toString())
                    viewmodel.uploadImage(uri)
                }
            }
        }


    /**
     * Runs the model's forbidden-word check on the IO dispatcher.
     */
    internal suspend fun verifyInputHashTag(): Boolean = withContext(Dispatchers.IO) {
        viewmodel.forbiddenCheckHashTags()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the pending camera or crop Uri so a result that arrives after recreation can still
        // find its file.
        takePhotoUri?.apply {
            outState.putString("uri", this.toString())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives focus to the image container so no text field grabs focus, and the keyboard, when
        // the screen opens.
        containerConnectImage!!.requestFocus()
        requireActivity().title = "넷플 라운드 개설"
        viewmodel.init(modeIsCreate)
        initViews()
        initObserve()
        initEvent()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.getString("uri")?.also {
            takePhotoUri = Uri.parse(it)
        }
    }

    /**
     * Switches to the main dispatcher for the permission request and returns what
     * checkWithBlocking reports.
     */
    internal suspend fun checkPermissionCamera() = withContext(Dispatchers.Main) {
        TedPermission.with(requireContext())
            .setPermissions(android.Manifest.permission.CAMERA)
            .checkWithBlocking()

    }

    internal suspend fun checkPermissionReadStorage() = withContext(Dispatchers.Main) {
        TedPermission.with(requireContext())
            .setPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            .checkWithBlocking()
    }

    internal val moimRoundSetupInfo by lazy {
         // Read lazily from the hosting activity's intent; null if the extra is missing or of
         // another type.
         requireActivity().intent.getSerializableExtra("key_connect_moim_round_info") as? MoimRoundSetupInfo
    }

    internal val preInviteMembers by lazy {
        // Falls back to an empty list when the extra is missing or not a list.
        requireActivity().intent.getSerializableExtra("key_connect_pre_invite_members") as? List<FriendInfoRes>?:listOf()
    }

    /**
     * The input is counted among the children, so more than 6 children means 6 tags already exist
     * and nothing is added. Otherwise the text is split on spaces and one leading '#' is stripped
     * from each part, so "#golf club" adds "golf" and "club". The field is cleared in both cases.
     */
    protected fun  hashTagCheck() {
        when  {
            hashtags!!.childCount > 6 -> {
                requireContext().showToast( "최대 6개까지 입력 가능합니다.")
            }
            else -> {
                inputHashTag!!.text.toString().trim().split(" ").forEach {
                    it.takeIf { tag -> tag.isNotEmpty() }?.run {
                        (if (it.startsWith("#")) it.replaceFirst("#", "") else it)
                    }?.also { tag ->
                        if (tag.isNotEmpty()) {
                            addHashTag(tag)
                        }
                    }
                }
            }
        }

        inputHashTag!!.setText("")
    }
}
