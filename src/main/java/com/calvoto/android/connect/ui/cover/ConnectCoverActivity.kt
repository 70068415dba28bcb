/*
 * Shows a cover screen for a connect, either a moim or a round, before the user joins it, and runs
 * the join flow. initIntent asks the view model to reload by connect number or channel id taken
 * from the intent. The view model's connectCommon LiveData then drives initFragment, which sends
 * an already-joined user on to the chat screen or places the matching cover fragment. The join
 * button starts doConnectJoin, which checks consent, asks for a password and store-only
 * confirmations through suspending dialogs, and calls requestJoin on the IO dispatcher. Consent is
 * kept in the isSelected flag of the agreement text view, which the click handlers and the join
 * flow share.
 */
package com.calvoto.android.connect.ui.cover

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.constructor.ErrorMessageTable
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.PolicyAgreeInfoRes
import com.calvoto.android.connect.data.network.util.asErrorSupportClass
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.registeComposite
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.views.dialog.ConnectDialog
import com.calvoto.android.connect.ui.views.dialog.PasswordInputDialog
import com.calvoto.android.connect.ui.views.dialog.UserInfoAgreementContentDialog
import com.calvoto.android.connect.viewmodel.ViewModelConnectCover
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ConnectCoverActivity : ConnectBaseActivity(), ErrorMessageTable {

    companion object {

        const val KEY_CONNECT_NO = "key_connect_no"
        const val KEY_CONNECT_CHANNEL_ID = "key_connect_channel_id"
        const val KEY_WITH_OUT_JOIN_BUTTON = "key_with_out_join_button"
        const val KEY_WITH_OUT_JOIN_CHECK = "key_with_out_join_check"

        /**
         * Builds a launch intent keyed by connect number. This overload never sets
         * KEY_WITH_OUT_JOIN_BUTTON, so the join button stays visible for number-based launches.
         */
        fun newIntent(
            context: Context,
            connectNo: Int,
            withOutJoinCheck: Boolean = false,
        ) =
            Intent(context, ConnectCoverActivity::class.java).apply {
                putExtra(KEY_CONNECT_NO, connectNo)
                putExtra(KEY_WITH_OUT_JOIN_CHECK, withOutJoinCheck)
            }

        /**
         * Builds a launch intent keyed by channel id. initIntent only reads the channel id when no
         * connect number is present.
         */
        fun newIntent(
            context: Context,
            channelId: String,
            withOutJoinButton: Boolean = false,
            withOutJoinCheck: Boolean = false,
        ) =
            Intent(context, ConnectCoverActivity::class.java).apply {
                putExtra(KEY_CONNECT_CHANNEL_ID, channelId)
                putExtra(KEY_WITH_OUT_JOIN_BUTTON, withOutJoinButton)
                putExtra(KEY_WITH_OUT_JOIN_CHECK, withOutJoinCheck)
            }
    }
    /**
     * When true, doShowButtonContaner hides the join button and restyles the share button. The
     * value is read from the intent once, on first access.
     */
    val withoutJoinButton : Boolean by lazy {
        intent.getBooleanExtra(KEY_WITH_OUT_JOIN_BUTTON, false)
    }

    /**
     * When true, initFragment shows the cover even for a user who has already joined, instead of
     * forwarding them to the chat screen.
     */
    val withoutJoinCheck : Boolean by lazy{
        intent.getBooleanExtra(KEY_WITH_OUT_JOIN_CHECK, false)
    }

    private val viewmodel
            : ViewModelConnectCover by viewModels()
    private lateinit var fragment: Fragment

    override val layoutId: Int = 0

    /**
     * Observers and click handlers are registered before initIntent starts loading, so the first
     * connectCommon value is delivered to initFragment.
     */
    override fun onCreateView(savedInstanceState: Bundle?) {
        setContentView(AppResources.Layout2.activity_connect_cover)
        setSupportActionBar(findViewById<Toolbar>(AppResources.Id.toolbar))

        viewmodel.connectCommon.observe(this, Observer { d ->
            initFragment(d)
        })

        // throttleFirst drops taps that come within one second of an accepted one, so a double tap
        // cannot start two join coroutines. The subscription is tied to this activity through
        // registeComposite.
        findViewById<AppCompatTextView>(AppResources.Id.btnJoin)
            .clicks()
            .throttleFirst(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                onClickJoin()
            }
            .registeComposite(this)

        findViewById<AppCompatTextView>(AppResources.Id.btnShare).setOnClickListener {
            onClickButtonShare(it)
        }

        //pivacy
        findViewById<View>(AppResources.Id.agreementBackground).setOnClickListener {
            onClickAgreement(it)
        }
        findViewById<TextView>(AppResources.Id.agreementDesc).apply {
            setOnClickListener {
                onClickAgreement(it)
            }
            // The agreement text starts selected, so consent counts as given until the user
            // toggles it off.
            isSelected = true
        }

        initIntent()
    }

    /**
     * Runs on every connectCommon emission. Each run replaces the fragment in the content frame,
     * so a reload swaps in a new cover fragment.
     */
    private fun initFragment(connectCommon: ConnectCommonRes) {
        if (connectCommon.isJoin == 1 && !withoutJoinCheck) {
            val intent = ChatDetailActivity.newIntent(this, connectCommon)
            // finish is called before startActivity, and both transitions are set to 0, so the
            // cover closes and the chat opens with no animation.
            finish()
            overridePendingTransition(0, 0)
            startActivity(intent)
            overridePendingTransition(0, 0)
            return
        }
        supportFragmentManager.beginTransaction().let { ft ->
            when (connectCommon.connectType) {
                Define.CONNECT_TYPE_MOIM -> {//MOIM
                    fragment = CoverMoimFragment()
                    ft.replace(
                        findViewById<FrameLayout>(AppResources.Id.content).id,
                        fragment,
                        CoverMoimFragment::class.java.name
                    )
                    findViewById<ConstraintLayout>(AppResources.Id.buttonContaner)
                        .setBackgroundResource(AppResources.Drawable2.d_bg_gradation_00ffffff_ffffff)
                }
                else -> { //Round
                    fragment = CoverRoundFragment()
                    ft.replace(
                        findViewById<FrameLayout>(AppResources.Id.content).id,
                        fragment,
                        CoverRoundFragment::class.java.name
                    )
                }
            }
            ft.commit()
        }

    }

    /**
     * A connect number of -1 is the default for a missing extra, so in that case the channel id is
     * tried. If reloadConnectInfoDetail yields null, the trailing elvis shows the error toast and
     * finishes. The branch with no channel id returns Unit from finishWithExceptionMessage, which
     * is not null, so the elvis does not call it a second time.
     */
    private fun initIntent() {
        launch {
            val connectNo = intent.getIntExtra(KEY_CONNECT_NO, -1)
            val channelId = intent.getStringExtra(KEY_CONNECT_CHANNEL_ID)
            when (connectNo) {
                -1 -> {
                    if (channelId != null) {
                        viewmodel.reloadConnectInfoDetail(channelId)
                    } else {
                        finishWithExceptionMessage()
                    }
                }
                else -> {
                    viewmodel.reloadConnectInfoDetail(connectNo)
                }
            }?.let { } ?: let {
                finishWithExceptionMessage()
            }
        }
    }

    /**
     * Decides from the last loaded connectCommon whether the user is already a member. If no data
     * has loaded yet, isJoin does not equal 1 and the join flow runs.
     */
    private fun onClickJoin() {
        if (viewmodel.connectCommon.value?.isJoin == 1) {
            launchChatView()
        } else {
            doConnectJoin()
        }
    }

    /**
     * Does nothing when there is no loaded data or no chatroomId. Otherwise it opens the chat and
     * closes the cover.
     */
    private fun launchChatView() = launch {
        viewmodel.connectCommon.value?.chatroomId?.let {
            startActivity(ChatDetailActivity.newIntent(this@ConnectCoverActivity, it))
            finish()
        }
    }

    private fun onClickButtonShare(view: View){
        viewmodel.connectCommon.value?.let { d ->
            ConnectService.shareConnectToSystem(this, d.connectNo, d.connectType == Define.CONNECT_TYPE_MOIM)
        }
    }

    /**
     * The link span sets isActivated on the text view before this click listener fires. That flag
     * marks the tap as a link tap, which only clears the flag and leaves consent alone. Any other
     * tap flips isSelected, which doConnectJoin reads as consent.
     */
    private fun onClickAgreement(view:View) {
        if(!view.isActivated) {
            findViewById<TextView>(AppResources.Id.agreementDesc).apply {
                requestFocus()
                isSelected = !isSelected
            }
        }else{
            view.isActivated = false
        }
    }

    /**
     * Loads the policy text for the configured policy type. If the config, its policy, its type or
     * the response is missing, a toast is shown instead of the dialog.
     */
    private fun onClickArgeement() {
        launch {
            val text: PolicyAgreeInfoRes? = ConnectService.config.value?.let { config ->
                config.policy?.policyType?.let { type ->
                    viewmodel.argeementText(type)
                }
            }

            if(text != null ){
                UserInfoAgreementContentDialog().show(supportFragmentManager, text)
            }else{
                showToast("정책동의 정보를 가져오지 못하였습니다.")
            }
        }
    }

    /**
     * Makes the word found in the agreement text clickable. The span length of 4 matches the
     * length of the searched word. LinkMovementMethod is needed for the span to receive taps.
     */
    private fun setupAgreementText() {
        val text = findViewById<TextView>(AppResources.Id.agreementDesc).text
        val spannable = SpannableString(text)
        val index = spannable.indexOf("정보제공")
        spannable.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    widget.isActivated = true
                    onClickArgeement()
                }
            },
            index,
            index + 4,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(AppResources.Id.agreementDesc).run {
            setText(spannable)
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Does the same as launchChatView, but runs synchronously. doConnectJoin calls it after a
     * plain join succeeds.
     */
    private fun launchConnectDetail(){
        viewmodel.connectCommon.value?.chatroomId?.let {
            startActivity(ChatDetailActivity.newIntent(this, it))
            finish()
        }
    }

    /**
     * Shows the button container and returns it. The agreement group is only revealed when the
     * caller asks for it, no agreeDate is recorded in the config, and the user is not already a
     * member. requestJoin sets agreeDate after a join succeeds, so the group does not appear again
     * afterwards.
     */
    fun doShowButtonContaner(withAgreement: Boolean): View {
        val isAgree = ConnectService.config.value?.policy?.agreeDate != null
        val isJoin = viewmodel.connectCommon.value?.isJoin == 1
        if (withAgreement && !isAgree && !isJoin) {
            findViewById<Group>(AppResources.Id.groupAgreement).visibility =
                View.VISIBLE
            setupAgreementText()
        }

        if (withoutJoinButton) {
            findViewById<AppCompatTextView>(AppResources.Id.btnJoin).visibility =
                View.GONE
            findViewById<AppCompatTextView>(AppResources.Id.btnShare)
                .setBackgroundResource(AppResources.Drawable2.d_bg_r12_2441be)
        }

        return findViewById<ConstraintLayout>(AppResources.Id.buttonContaner).apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * Outcomes of one join request. JoinFailFromPassword is kept apart so that doConnectJoin can
     * ask for the password again instead of ending the flow.
     */
    internal sealed class JoinRequestResult{
        class JoinSucces() : JoinRequestResult()
        class JoinSuccesWithStandBy() : JoinRequestResult()
        class JoinFailFromPassword : JoinRequestResult()
        class JoinFail(val errorMessage:String? = null) : JoinRequestResult()
    }

    /**
     * Becomes true once the user confirms either store-only dialog, and is never reset. Later join
     * attempts on this screen then skip both dialogs. If a round is flagged as both kinds,
     * confirming the first dialog also skips the second. Cancelling leaves the flag false, so the
     * dialog appears again on the next attempt.
     */
    var flagOnlySystemDialog: Boolean = false

    /**
     * The progress overlay is shown first. Every early return inside withContext only leaves that
     * block, so the line that hides the overlay at the end always runs. The checks run in a fixed
     * order: consent, then password, then the store-only confirmations, then the request.
     */
    private fun doConnectJoin(): Job = launch {
        //처리중
        findViewById<RelativeLayout>(AppResources.Id.progress)
            .run {
                visibility = View.VISIBLE
            }
        //블록처리
        withContext(Dispatchers.Main) {

            var password: String? = null
            //정보제공동의
            viewmodel.connectCommon
                .value
                ?.let { entity ->
                    if (!findViewById<TextView>(AppResources.Id.agreementDesc).isSelected) {
                        showToast("정보 제공에 동의해야 가입 가능합니다.")
                        return@withContext
                    }
                    //비밀번호 필요
                    if (entity.isPwd == 1) {
                        password = inputPassword()
                        // A null password means the dialog gave no text, and the flow ends without
                        // sending a request.
                        password ?: return@withContext
                    }
                    //TWOVISION_ONLY
                    if(entity.round?.info?.isTwoVisionOnly() == true && !flagOnlySystemDialog) {
                        flagOnlySystemDialog = alertTwoVisionOnly()
                        if(!flagOnlySystemDialog)return@withContext
                    }
                    //VISIONPLUSONLY
                    if(entity.round?.info?.isVisionPlusOnly() == true && !flagOnlySystemDialog) {
                        flagOnlySystemDialog = alertVisionPlusOnly()
                        if(!flagOnlySystemDialog)return@withContext
                    }

                    //요청
                    var joinResult: JoinRequestResult = requestJoin(
                        entity.connectNo,
                        entity.connectType,
                        password
                    )
                    //실패
                    //비번오류 반복
                    while (joinResult is JoinRequestResult.JoinFailFromPassword) {
                        password = inputPassword(withFeedbackText = "비밀번호가 틀렸습니다.\n다시 입력해 주세요.")
                        password ?: return@withContext
                        joinResult = requestJoin(
                            entity.connectNo,
                            entity.connectType,
                            password
                        )
                    }
                    //결과 반영
                    when (joinResult) {
                            is JoinRequestResult.JoinSucces -> {
                                launchConnectDetail()
                            }
                            is JoinRequestResult.JoinSuccesWithStandBy -> {
                                showDialogStandbyJoinMessage()
                            }
                            is JoinRequestResult.JoinFail -> {
                                (joinResult as JoinRequestResult.JoinFail).errorMessage?.let {msg->
                                    joinFailWithError(msg)
                                } ?: let {
                                    showToast("다시 시도해 주세요")
                                }
                            }
                            // The loop above leaves no password failure here.
                            else -> {}
                        }
                }
        }
        //완료 //처리완료
        findViewById<RelativeLayout>(AppResources.Id.progress).visibility = View.GONE
    }

    /**
     * Runs the join call on the IO dispatcher and reduces the response to a JoinRequestResult. A
     * null response, or an error body that cannot be parsed, gives JoinFail with no message. Error
     * code 11 gives JoinFailFromPassword. Any other code, or one that is not a number, gives
     * JoinFail carrying the server's codeMessage.
     */
    private suspend fun requestJoin(
        connectNo: Int,
        connectType: Int,
        pw: String?,
    ): JoinRequestResult = withContext(Dispatchers.IO) {
        viewmodel.let { viewmodel ->
            viewmodel.joinConnect(
                connectNo,
                connectType,
                pw
            )?.let { response ->
                if (response.isSuccessful) {
                    // Records consent locally as the current time, so later calls to
                    // doShowButtonContaner treat the user as having agreed.
                    ConnectService.config.value?.policy?.agreeDate = System.currentTimeMillis()
                    //standby
                    val memberInfo = response.body()
                    //대기중
                    return@withContext memberInfo?.let { res ->
                        if (res.role == Define.USER_MOIM_ROLE_STANDBY_JOIN) {
                            JoinRequestResult.JoinSuccesWithStandBy()
                        } else {
                            JoinRequestResult.JoinSucces()
                        }
                    } ?: JoinRequestResult.JoinSucces()
                }else{
                    response.asErrorSupportClass()?.let { errp->
                        return@withContext errp.code?.toIntOrNull()?.let {
                            when(it){
                                11 -> JoinRequestResult.JoinFailFromPassword()
                                else -> {
                                    JoinRequestResult.JoinFail(errp.codeMessage)
                                }
                            }
                        } ?: let {
                            JoinRequestResult.JoinFail(errp.codeMessage)
                        }
                    }?: let {
                        return@withContext JoinRequestResult.JoinFail()
                    }
                }
            } ?: let {
                return@withContext JoinRequestResult.JoinFail()
            }
        }
    }

    /**
     * Suspends until the password dialog reports back, and resumes with its text, which may be
     * null. suspendCoroutine allows only one resume, so the dialog callback must fire at most once
     * per call.
     */
    private suspend fun inputPassword(withFeedbackText: String? = null): String? {
        return withContext(Dispatchers.Main){
            suspendCoroutine<String?> {
                val dialog =
                    PasswordInputDialog(
                        "비공개 라운드",
                        "비공개 넷플 라운드입니다.\n비밀번호를 입력해주세요",
                        "확인",
                        withFeedbackText
                    )
                dialog.show(supportFragmentManager) { _, text -> it.resume(text) }
            }
        }
    }

    /**
     * Shows the server's failure message in a dialog that has only a confirm button.
     */
    private fun joinFailWithError(error:String) {
        ConnectDialog().show(supportFragmentManager) {
            setTitle("입장불가")
            setMessage(error)
            setBtnCancel(null)
            setBtnConfirm("확인")
        }
    }

    private fun showDialogStandbyJoinMessage() {
        ConnectDialog().show(supportFragmentManager) {
            setTitle("입장하기")
            setMessage("가입 신청되었습니다.\n리더가 승인하면 입장이 가능합니다.")
            setBtnConfirm("확인")
        }
    }

    /**
     * Resumes with true on confirm and false on cancel. doConnectJoin stores the result in
     * flagOnlySystemDialog.
     */
    private suspend fun alertTwoVisionOnly() : Boolean {
        return withContext(Dispatchers.Main){
            suspendCoroutine<Boolean> { continuation ->
                ConnectDialog().show(supportFragmentManager) {
                    setTitle("TWOVISION 전용",Color.parseColor("#00448a"))
                    setMessage("투비전 매장에서만\n라운드 가능한 코스입니다.\n매장 방문 시 꼭 확인하세요!")
                    setBtnCancel("취소"){
                        continuation.resume(false)
                    }
                    setBtnConfirm("확인"){
                        continuation.resume(true)
                    }
                }
            }
        }
    }

    /**
     * Works the same way as alertTwoVisionOnly, with its own title, colour and message.
     */
    private suspend fun alertVisionPlusOnly() : Boolean {
        return withContext(Dispatchers.Main){
            suspendCoroutine<Boolean> { continuation ->
                ConnectDialog().show(supportFragmentManager) {
                    setTitle("VISION 전용",Color.parseColor("#e97d2f"))
                    setMessage("비전 매장에서만\n라운드 가능한 코스입니다.\n매장 방문 시 꼭 확인하세요!")
                    setBtnCancel("취소"){
                        continuation.resume(false)
                    }
                    setBtnConfirm("확인"){
                        continuation.resume(true)
                    }
                }
            }
        }
    }

    /**
     * Used when the intent carries no usable key or the reload returns null. It shows a toast and
     * then finishes the activity.
     */
    fun finishWithExceptionMessage(){
        showToast("정보를 가져오지 못하였습니다.")
        finish()
    }
}
