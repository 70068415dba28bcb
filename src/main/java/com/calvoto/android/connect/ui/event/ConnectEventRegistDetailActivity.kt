/*
 * Shows one selected event so the user can set it up: a goal value, how many winners get a prize
 * (a limited count or everyone who qualifies), and a prize item; then it registers the event. The
 * event data comes from intent extras and is copied into the shared ViewModelConnectEventRegist.
 * The screen then loads the event's form attributes and builds the UI from its formType. The view
 * model's LiveData for the goal and the prize drives the title, goal and prize views, while the
 * count field writes into the view model as the user types. Registering checks the count and the
 * prize, asks the user to confirm, and returns the event type and a "can register more" flag to
 * the caller.
 */
package com.calvoto.android.connect.ui.event

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.widget.ContentLoadingProgressBar

import com.bumptech.glide.Glide
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.EventAttributRes
import com.calvoto.android.connect.data.network.model.connect.EventCategoriesRes
import com.calvoto.android.connect.data.network.model.plusshop.PlanItemDto
import com.calvoto.android.connect.extension.activityResult
import com.calvoto.android.connect.extension.hideKeyboard
import com.calvoto.android.connect.extension.showKeyboard
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.registeComposite
import com.calvoto.android.connect.ui.views.ClearFocusEditText
import com.calvoto.android.connect.ui.views.dialog.ConnectDialog
import com.calvoto.android.connect.ui.views.dialog.ConnectListDialog
import com.calvoto.android.connect.viewmodel.ViewModelConnectEventRegist
import com.jakewharton.rxbinding2.widget.editorActionEvents
import com.jakewharton.rxbinding2.widget.textChanges

import java.text.DecimalFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConnectEventRegistDetailActivity : ConnectBaseActivity() {
    
    override val layoutId: Int = R.layout.activity_connect_event_regist_detail
    
    /**
     * Every handler reads and writes selection state (goal, give type, limit count, prize) on this
     * one view model, so it is the single source the register request is built from.
     */
    val viewmodel: ViewModelConnectEventRegist by viewModels()
    
    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)
        title = "이벤트 설정"
        
        viewmodel.selectedGoal.observe(this) { goal ->
            updateGoal(goal)
        }
        
        viewmodel.selectedPrizeItem.observe(this) { item ->
            updatePrizeItem(item)
        }
        
        findViewById<AppCompatImageView>(R.id.prizeImage).clipToOutline = true
        
        // Empty or non-numeric text becomes 0 and is stored as is; range checks happen later, in
        // onVerifyLimitCount.
        findViewById<ClearFocusEditText>(R.id.limitCountValue)
            .textChanges()
            .map { it.toString().trim().toIntOrNull() ?: 0 }
            .subscribe { value ->
                viewmodel.selectedLimitCount = value
            }.registeComposite(this)
        
        // An IME action such as Done clears focus, which fires the focus listener below and so
        // runs the range check.
        findViewById<ClearFocusEditText>(R.id.limitCountValue)
            .editorActionEvents()
            .subscribe {
                clearFocus()
            }.registeComposite(this)
        
        findViewById<TextView>(R.id.goalValue).setOnClickListener { onClickGoalValue(it) }
        findViewById<ClearFocusEditText>(R.id.limitCountValue).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onFouseChangedLimitCountValue(v, hasFocus)
        }
        // Tapping the suffix only focuses the field when it is enabled, so a disabled "all
        // qualifiers" mode cannot be edited this way.
        findViewById<TextView>(R.id.limitCountSubfix).setOnClickListener {
            if(findViewById<ClearFocusEditText>(R.id.limitCountValue).isEnabled) {
                findViewById<ClearFocusEditText>(R.id.limitCountValue).requestFocus()
                findViewById<ClearFocusEditText>(R.id.limitCountValue).showKeyboard()
            }
        }
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            onChangeGiveType(group, checkedId)
        }
        findViewById<TextView>(R.id.btnPrizeSelect).setOnClickListener { onClickPrizeSelect(it) }
        findViewById<AppCompatTextView>(R.id.btnRegistEvent).setOnClickListener { onClickRegistEvent(it) }
    
        (intent.getSerializableExtra(KEY_CONNECT_INFO) as? ConnectCommonRes).apply {
            val round = this?.round?.info
            val eventItem = (intent.getSerializableExtra(KEY_CONNECT_EVENT_ITEM) as? EventCategoriesRes.Event)
            this?.let {
                viewmodel.connectInfo = it
            }
            round?.let {
                viewmodel.roundInfo = it
            }
            eventItem?.let {
                viewmodel.eventInfo = it
            }
            
            // If any extra is missing, the screen finishes without loading; resetData and setupUI
            // rely on all three view model fields being set.
            if (this == null || round == null || eventItem == null) {
                showToast("\ub370\uc774\ud130\uc744 \uac00\uc838\uc624\ub294\ub370 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.")
                finish()
            } else {
                resetData()
            }
        }
    }
    
    /**
     * Giving focus to the button background takes it away from the count field, which triggers its
     * focus-lost check.
     */
    private fun clearFocus() {
        currentFocus?.let {
            it.hideKeyboard()
        }
        findViewById<RelativeLayout>(R.id.btnBackground).requestFocus()
    }
    
    /**
     * Clamps the count only when the limited give type (0) is chosen and formType is 3. For
     * example, with maxLimitCount 10 an entry of 15 is reset to 10, and an empty entry (stored as
     * 0) is reset to 1. It returns false after clamping, so a register tap is stopped once and the
     * user sees the corrected value before tapping again.
     */
    private fun onVerifyLimitCount(): Boolean {
        if(viewmodel.selectedGiveType == 0 && viewmodel.eventAttribut.formType == 3) {
            if (viewmodel.selectedLimitCount < 1) {
                viewmodel.selectedLimitCount = 1
                findViewById<ClearFocusEditText>(R.id.limitCountValue).setText("1")
                findViewById<ClearFocusEditText>(R.id.limitCountValue).clearFocus()
                findViewById<AppCompatTextView>(R.id.btnRegistEvent).requestFocus()
                showToast("대상자는 최소 1${if (viewmodel.isTeamPrizeType()) "팀" else "명"} 이상입니다.")
                return false
            } else if (viewmodel.selectedLimitCount > viewmodel.maxLimitCount) {
                viewmodel.selectedLimitCount = viewmodel.maxLimitCount
                findViewById<ClearFocusEditText>(R.id.limitCountValue).setText("${viewmodel.maxLimitCount}")
                findViewById<ClearFocusEditText>(R.id.limitCountValue).clearFocus()
                findViewById<AppCompatTextView>(R.id.btnRegistEvent).requestFocus()
                showToast("대상자는 최대 ${viewmodel.maxLimitCount}${if (viewmodel.isTeamPrizeType()) "팀" else "명"} 입니다.")
                return false
            }
        }
        
        return true
    }
    
    /**
     * Hides the loading indicator and fades the content and the bottom button area in over 500 ms.
     */
    private fun crossFadeAnimation() {
        findViewById<ContentLoadingProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<ScrollView>(R.id.scrollview).apply {
            alpha = 0f
            visibility = View.VISIBLE
            
            animate().alpha(1f).setDuration(500).start()
        }
        
        findViewById<RelativeLayout>(R.id.btnBackground).apply {
            alpha = 0f
            visibility = View.VISIBLE
            
            animate().alpha(1f).setDuration(500).start()
        }
    }
    
    /**
     * If the attribute load returns null, an error toast is shown and the screen closes.
     */
    private fun resetData() {
        launch {
            viewmodel.loadEventRegistInfo().apply {
                if(this != null) {
                    setupUI(this)
                } else {
                    showToast("\uc774\ubca4\ud2b8 \uc815\ubcf4\ub97c \uac00\uc838\uc624\ub294\ub370 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.")
                    finish()
                }
            }
        }
    }
    
    /**
     * formType 1 and 2 lock the mode to "all" and disable the count field; any other formType
     * enables it and starts it at 1.
     */
    private fun setupUI(res: EventAttributRes) {
        findViewById<TextView>(R.id.eventTitle).text = viewmodel.eventInfo.eventName
        findViewById<TextView>(R.id.eventDesc).text = viewmodel.eventInfo.eventDescription
    
        when(res.formType) {
            1 -> {
                findViewById<AppCompatRadioButton>(R.id.btnLimit).isEnabled = false
                // Checking btnAll fires onChangeGiveType if it was not already checked, which sets
                // the suffix to the "all qualifiers" text; the line after it then overwrites that
                // suffix for formType 1.
                findViewById<AppCompatRadioButton>(R.id.btnAll).isChecked = true
                findViewById<TextView>(R.id.limitCountSubfix).text = "최초 1명"
                findViewById<ClearFocusEditText>(R.id.limitCountValue).isEnabled = false
                findViewById<ClearFocusEditText>(R.id.limitCountValue).text = null
            }
            2 -> {
                findViewById<AppCompatRadioButton>(R.id.btnLimit).isEnabled = false
                findViewById<AppCompatRadioButton>(R.id.btnAll).isChecked = true
                findViewById<TextView>(R.id.limitCountSubfix).text = "달성자 전원"
                findViewById<ClearFocusEditText>(R.id.limitCountValue).isEnabled = false
                findViewById<ClearFocusEditText>(R.id.limitCountValue).text = null
            }
            else -> {
                findViewById<ClearFocusEditText>(R.id.limitCountValue).isEnabled = true
                findViewById<ClearFocusEditText>(R.id.limitCountValue).setText("1")
            }
        }
        
        // The goal row is shown only when the response has event attributes.
        findViewById<Group>(R.id.groupGoal).visibility = if (res.eventAttribute.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    
        // Setting the first filtered goal fires the selectedGoal observer, which fills the title
        // and the goal label; with an empty list both keep the plain event name.
        viewmodel.filteredAttributList.getOrNull(0)?.let {
            viewmodel.selectedGoal.value = it
        }
        
        crossFadeAnimation()
    }
    
    private fun updateGoal(goal: Int) {
        // The event name holds an "N" placeholder for the goal value
        findViewById<TextView>(R.id.eventTitle).text = viewmodel.eventInfo.eventName.replace("N", "$goal")
        // With goal 5 the label reads "5" followed by attributeSubfix; note that the title replace
        // above swaps every "N" in the name.
        findViewById<TextView>(R.id.goalValue).text = "$goal${viewmodel.attributeSubfix}"
    }
    
    /**
     * The register button stays disabled until a prize arrives here.
     */
    private fun updatePrizeItem(item: PlanItemDto) {
        findViewById<AppCompatTextView>(R.id.btnRegistEvent).isEnabled = true
    
        findViewById<AppCompatImageView>(R.id.prizeImage).apply {
            Glide.with(this)
                .load(item.thumbImg)
                .placeholder(R.drawable.dft_netple_square)
                .error(R.drawable.dft_netple_square)
                .into(this)
        }
        findViewById<AppCompatTextView>(R.id.prizeName).text = item.itemDtlName
        // Prices get thousands separators, so a realAmt of 12000 is shown as "12,000원".
        findViewById<AppCompatTextView>(R.id.prizePrice).text = "${DecimalFormat("#,###").format(item.realAmt)}원"
        findViewById<Group>(R.id.groupPrize).visibility = View.VISIBLE
    }
    
    private fun onChangeGiveType(group: RadioGroup, checkedId: Int) {
        // Any checked id other than btnLimit counts as "all" (1).
        viewmodel.selectedGiveType = if (checkedId == findViewById<AppCompatRadioButton>(R.id.btnLimit).id) 0 else 1
        
        if (viewmodel.selectedGiveType == 0) {
            findViewById<ClearFocusEditText>(R.id.limitCountValue).isEnabled = true
            // Resetting the text to "1" also updates selectedLimitCount through the textChanges
            // subscription.
            findViewById<ClearFocusEditText>(R.id.limitCountValue).setText("1")
            findViewById<TextView>(R.id.limitCountSubfix).text = if (viewmodel.isTeamPrizeType()) "팀" else "명"
        } else {
            findViewById<ClearFocusEditText>(R.id.limitCountValue).isEnabled = false
            findViewById<ClearFocusEditText>(R.id.limitCountValue).text = null
            findViewById<TextView>(R.id.limitCountSubfix).text = "달성자 전원"
        }
    }
    
    /**
     * Labels are built off the main thread, and the dialog is shown back on Main. The picked index
     * is mapped back into the same filteredAttributList, so the list must not change while the
     * dialog is open.
     */
    private fun onClickGoalValue(view: View) {
        launch(Dispatchers.Default) {
            val goalAlertItems = viewmodel.filteredAttributList.map { goal ->
                "$goal${viewmodel.attributeSubfix}"
            }
            launch(Dispatchers.Main) {
                ConnectListDialog.show(
                    this@ConnectEventRegistDetailActivity,
                    "달성 조건",
                    goalAlertItems.toTypedArray()
                ) { select ->
                    viewmodel.selectedGoal.value = viewmodel.filteredAttributList[select]
                }
            }
        }
    }
    
    private fun onClickPrizeSelect(view: View) {
        // The chosen prize comes back through prizeSelectResult.
        prizeSelectResult.launch(ConnectEventPrizeListActivity.launchIntent(this))
    }
    
    /**
     * Checks run in order: the count range, then a chosen prize, then a confirmation dialog; only
     * confirming sends the request.
     */
    private fun onClickRegistEvent(view: View) {
        if(onVerifyLimitCount() == false) {
            return
        }
        
        if(viewmodel.selectedPrizeItem.value == null) {
            showToast("선택된 이벤트 선물이 없습니다.")
            return
        }
        
        ConnectDialog().apply {
            show(supportFragmentManager) {
                setTitle("이벤트 등록")
                // The user is warned that a registered event cannot be deleted.
                setMessage("한번 등록한 이벤트는 삭제할 수 없습니다. 이벤트를 등록하시겠습니까?")
                setBtnCancel("취소")
                setBtnConfirm("확인") {
                    requestRegist()
                }
            }
        }
    }
    
    /**
     * A cancelled result, or one without a PlanItemDto under "result_prize_item", leaves the
     * current prize as it is.
     */
    private val prizeSelectResult = activityResult {
        if (it.resultCode == RESULT_OK) {
            val prizeItem = it.data?.getSerializableExtra("result_prize_item") as? PlanItemDto
            prizeItem?.let {
                viewmodel.selectedPrizeItem.value = prizeItem
            }
        }
    }
    
    private fun onFouseChangedLimitCountValue(view: View, hasFocus: Boolean) {
        // When the field gains focus, its text is cleared and added back so the cursor ends up
        // after it; when it loses focus, the range check runs.
        if(hasFocus) {
            launch {
                // Re-append the text so the cursor ends up after it
                val text = findViewById<ClearFocusEditText>(R.id.limitCountValue).text.toString()
                findViewById<ClearFocusEditText>(R.id.limitCountValue).text = null
                findViewById<ClearFocusEditText>(R.id.limitCountValue).append(text)
            }
        } else {
            launch {
                onVerifyLimitCount()
            }
        }
    }
    
    private fun requestRegist() {
        launch {
            viewmodel.registEvent().apply {
                // Only a non-null, successful response counts as success; otherwise a retry toast
                // is shown and the screen stays open.
                if(this?.isSuccessful == true) {
                    val canMoreRegist = withContext(Dispatchers.Default) {
                        // For example, with 3 event attributes and goalList size 1, 1 + 1 < 3
                        // gives true; with goalList size 2, 3 < 3 gives false.
                        viewmodel.eventAttribut.eventAttribute.isNotEmpty() && viewmodel.eventAttribut.goalList.size + 1 < viewmodel.eventAttribut.eventAttribute.size
                    }
                    showToast("\uc774\ubca4\ud2b8\uac00 \ub4f1\ub85d\ub418\uc5c8\uc2b5\ub2c8\ub2e4.")
                    // The caller gets the event type and the canMoreRegist flag under the two
                    // RESULT_ keys below.
                    setResult(
                        RESULT_OK,
                        Intent().apply {
                            putExtra(RESULT_CONNECT_EVENT_TYPE, viewmodel.eventInfo.eventType)
                            putExtra(RESULT_CONNECT_CAN_RESIST_MORE, canMoreRegist)
                        }
                    )
                    finish()
                } else {
                    showToast("다시 시도해주세요")
                }
            }
        }
    }
    
    companion object {
        
        private const val KEY_CONNECT_INFO = "keyConnectInfo"
        private const val KEY_CONNECT_EVENT_ITEM = "keyConnectEventItem"
        
        const val RESULT_CONNECT_EVENT_TYPE = "result_connect_event_type"
        const val RESULT_CONNECT_CAN_RESIST_MORE = "result_connect_can_resist_more"
        
        /**
         * Callers should build the launch intent here so the extras are stored under the keys
         * onCreateView reads; a missing extra makes the screen close at once.
         */
        fun newIntent(context: Context, connectInfo: ConnectCommonRes, eventItem: EventCategoriesRes.Event) : Intent {
            return Intent(context, ConnectEventRegistDetailActivity::class.java).apply {
                putExtra(KEY_CONNECT_INFO, connectInfo)
                putExtra(KEY_CONNECT_EVENT_ITEM, eventItem)
            }
        }
    }
    
}
