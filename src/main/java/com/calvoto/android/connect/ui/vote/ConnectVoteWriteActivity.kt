/*
 * Lets the user compose a vote and send it: the screen reads the connect info passed in through
 * newIntent and writes each control's state straight into fields of ViewModelConnectVoteWrite.
 * Vote item text is kept in the view model's voteItemList, keyed by each row's view. Changing the
 * vote type rebuilds the item rows, and a hierarchy listener on the row container updates the add
 * button and every row whenever a row is added or removed. The confirm menu item goes through a
 * ThrottledAction to onClickMenuConfirm, which validates the view model, allows only one request
 * at a time and hands the response back to the calling screen.
 */
package com.calvoto.android.connect.ui.vote

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RadioGroup
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.extension.hideKeyboard
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.registeComposite
import com.calvoto.android.connect.ui.views.ClearFocusEditText
import com.calvoto.android.connect.ui.views.dialog.ConnectDialog
import com.calvoto.android.connect.ui.views.dialog.DateTimePickerDialog
import com.calvoto.android.connect.ui.vote.view.VoteItemInputView
import com.calvoto.android.connect.util.ThrottledAction
import com.calvoto.android.connect.util.keyboard.KeyboardCallback
import com.calvoto.android.connect.viewmodel.ViewModelConnectVoteWrite
import com.jakewharton.rxbinding2.widget.RxRadioGroup
import com.jakewharton.rxbinding2.widget.RxTextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ConnectVoteWriteActivity : ConnectBaseActivity() {

    companion object {
        private const val KEY_CONNECT_INFO = "keyConnectInfo"
        /**
         * Shows the close date with the Korean locale as year, month, day, an AM/PM marker, a 1 to
         * 12 hour and zero-padded minutes. It is used both by initViews and by
         * onSelectedCloseDate.
         */
        val formatDate = SimpleDateFormat("yyyy년 M월 d일 a h:mm", Locale.KOREA)

        /**
         * The connect info is stored as a Serializable extra because initIntent reads it back with
         * getSerializableExtra. If it is missing or has another type, the screen finishes.
         */
        fun newIntent(context: Context, connectInfo: ConnectCommonRes): Intent {
            val intent = Intent(context, ConnectVoteWriteActivity::class.java)
            intent.putExtra(KEY_CONNECT_INFO, connectInfo)
            return intent
        }
    }

    override val layoutId = AppResources.Layout2.activity_connect_vote_write

    private val viewModel by viewModels<ViewModelConnectVoteWrite>()
    private var menuItem: MenuItem? = null
    /**
     * Holds the running registration request, so a second confirm does not start another one while
     * the first is still active.
     */
    private var registJob: Job? = null

    private val onClickRegistBtn = ThrottledAction<Int>(this) { onClickMenuConfirm() }
    /**
     * Runs only for rows added after it is registered in onCreateView. The three rows added
     * earlier by initIntent therefore do not reach it, but later adds and removes do.
     */
    private val onHierarchyChangeListener = object : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View?, child: View?) {
            // The add button is disabled once the container holds 10 items
            findViewById<AppCompatImageView>(AppResources.Id.btnVoteItemAdd).let { alertBtn ->

                val container =
                    findViewById<LinearLayout>(AppResources.Id.containerVoteItems)
                alertBtn.isEnabled =
                    container.childCount != 10
            }
            boradcastHierarchyChange()
        }

        override fun onChildViewRemoved(parent: View?, child: View?) {
            findViewById<AppCompatImageView>(AppResources.Id.btnVoteItemAdd).let { alertBtn ->
                val container =
                    findViewById<LinearLayout>(AppResources.Id.containerVoteItems)
                alertBtn.isEnabled =
                    container.childCount != 10
            }
            boradcastHierarchyChange()
        }

        // Tells every VoteItemInputView in the container that the set of rows changed, so each row
        // can update itself. Children of any other type are skipped.
        private fun boradcastHierarchyChange() {
            val container =
                findViewById<LinearLayout>(AppResources.Id.containerVoteItems)
            for(i in 0 until container.childCount) {
                (container.getChildAt(i) as? VoteItemInputView)?.apply{
                    onParentViewHierarchyChanged()
                }
            }
        }
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(AppResources.Menu2.menu_connect_confirm, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            AppResources.Id.btnRegist -> {
                // The item id is passed to the throttled action, which in turn calls
                // onClickMenuConfirm.
                onClickRegistBtn.onNext(item.itemId)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)
        title = "투표 등록"
        // This runs before any listener below is attached. If the intent has no connect info, the
        // activity is already finishing while the rest of the setup continues.
        initIntent()

        findViewById<ConstraintLayout>(AppResources.Id.rootview).setOnClickListener {
            clearFocus()
        }

        findViewById<AppCompatEditText>(AppResources.Id.voteTitle).run {
            // Each text change shows the clear icon only while the title is non-empty and copies
            // the current text into viewModel.voteTitle.
            RxTextView.textChanges(this)
                .doOnNext { characters ->
                    this@ConnectVoteWriteActivity.findViewById<ImageView>(AppResources.Id.voteTitleClear).visibility =
                        if (characters.isEmpty()) View.GONE else View.VISIBLE
                }
                .subscribe { title ->
                    viewModel.voteTitle = title.toString()
                }
                .registeComposite(this@ConnectVoteWriteActivity)
        }

        findViewById<ImageView>(AppResources.Id.voteTitleClear).setOnClickListener {
            findViewById<AppCompatEditText>(AppResources.Id.voteTitle).setText("")
        }

        findViewById<RadioGroup>(AppResources.Id.radioGroup).run {
            // RxBinding's checkedChanges emits the current selection as soon as it is subscribed,
            // so this also rebuilds the rows once during setup. The date radio maps to vote type 1
            // and any other id maps to 0.
            RxRadioGroup.checkedChanges(this)
                .map { checkedId ->
                    if (checkedId == AppResources.Id.radioBtnDate) {
                        1
                    } else {
                        0
                    }
                }
                .subscribe { voteType ->
                    viewModel.voteType = voteType
                    // Switching type discards every entered item, because rows for the two types
                    // are set up differently in addVoteItemView.
                    resetVoteItemList()
                }
                .registeComposite(this@ConnectVoteWriteActivity)
        }

        findViewById<LinearLayout>(AppResources.Id.containerVoteItems).run {
            setOnHierarchyChangeListener(onHierarchyChangeListener)
        }

        findViewById<AppCompatImageView>(AppResources.Id.btnVoteItemAdd).run {
            setOnClickListener {
                addVoteItemView()
            }
        }

        findViewById<AppCompatTextView>(AppResources.Id.closeDate).run {
            setOnClickListener {
                showDatePicker()
            }
        }

        findViewById<androidx.appcompat.widget.SwitchCompat>(AppResources.Id.switchMulti).run {
            setOnCheckedChangeListener { _, isChecked ->
                viewModel.voteIsMultiple = if (isChecked) 1 else 0
            }
        }

        findViewById<androidx.appcompat.widget.SwitchCompat>(AppResources.Id.switchAnonymity).run {
            setOnCheckedChangeListener { _, isChecked ->
                viewModel.voteAnonymous = if (isChecked) 1 else 0
            }
        }

        findViewById<androidx.appcompat.widget.SwitchCompat>(AppResources.Id.switchLimit).run {
            setOnCheckedChangeListener { _, isChecked ->
                this@ConnectVoteWriteActivity.findViewById<AppCompatTextView>(AppResources.Id.limitCount).visibility =
                    if (isChecked) View.VISIBLE else View.GONE

                // Turning the switch on starts the limit at 10, and turning it off stores 0 in
                // voteLimit.
                setupLimitCount(if (isChecked) 10 else 0)
            }
        }

        findViewById<AppCompatTextView>(AppResources.Id.limitCount).run {
            setOnClickListener {
                showLimitCountDialog()
            }
        }

        // When the keyboard hides, focus is taken off the current field.
        KeyboardCallback(window, lifecycle) { isShown ->
            onChangeKeyboardVisiable(isShown)
        }
    }


    private fun onChangeKeyboardVisiable(enable: Boolean) {
        if (!enable) {
            currentFocus?.clearFocus()
            // Focus is moved to a dedicated view so that no input field keeps it after the
            // keyboard closes.
            findViewById<View>(AppResources.Id.focusClearView).requestFocus()
        }
    }

    private fun updateMenuDisable() {
    }

    private fun addVoteItemView() {
        // The row is inflated against the container with attachToRoot false, so it gets that
        // container's layout params but is only attached by the explicit addView at the end of
        // this method.
        val view = layoutInflater.inflate(
            AppResources.Layout2.view_vote_item_write_input,
            findViewById(AppResources.Id.containerVoteItems), false
        )

        (view as? VoteItemInputView)?.run {
            // Type 0 rows take free text and hide the date button. Type 1 rows show the date
            // button and are filled from the date picker.
            if (viewModel.voteType == 0) {
                findViewById<View>(AppResources.Id.voteItemInputDate).visibility = View.GONE
                findViewById<ClearFocusEditText>(AppResources.Id.voteItemInput).run {
                    hint = "항목을 입력해주세요"
                }
            } else {
                findViewById<View>(AppResources.Id.voteItemInputDate).visibility = View.VISIBLE
                findViewById<ClearFocusEditText>(AppResources.Id.voteItemInput).run {
                    hint = "날짜를 선택해주세요"
                }
            }

            findViewById<View>(AppResources.Id.voteItemInputDate).setOnClickListener {
                showVoteItemDatePicker(this)
            }
            // The row's text is mirrored into voteItemList through onVoteItemInputTextChanged.
            setOnTextChangeListener { v, s ->
                onVoteItemInputTextChanged(v, s)
            }

        }
        // Adding the row triggers onHierarchyChangeListener, if it is already set.
        findViewById<LinearLayout>(AppResources.Id.containerVoteItems).addView(view)
    }

    private fun setupVoteItemInputView(v: VoteItemInputView) {
        // Posts each change to the main dispatcher before updating the shared voteItemList.
        v.setOnTextChangeListener { view, s ->
            launch(Dispatchers.Main) {
                if (s.isEmpty()) {
                    viewModel.voteItemList.remove(view)
                } else {
                    viewModel.voteItemList[view] = s
                }
            }
        }
    }

    /**
     * Empty text removes the row's entry, so voteItemList only ever holds rows with content. This
     * is what the view model's item checks see.
     */
    private fun onVoteItemInputTextChanged(v: View, s: String) {
        if (s.isNotEmpty()) {
            viewModel.voteItemList[v] = s
        } else {
            viewModel.voteItemList.remove(v)
        }
    }

    /**
     * The last chosen date is kept as tags on the row's date button, so reopening the picker
     * starts from it. Without tags, the picker falls back to today.
     */
    internal fun showVoteItemDatePicker(view: VoteItemInputView) {

        val c = Calendar.getInstance()
        val year = view.findViewById<View>(AppResources.Id.voteItemInputDate)
            .getTag(AppResources.Id.tagIdYear) as? Int ?: c.get(Calendar.YEAR)
        val month = view.findViewById<View>(AppResources.Id.voteItemInputDate)
            .getTag(AppResources.Id.tagIdMonth) as? Int ?: c.get(Calendar.MONTH)
        val day = view.findViewById<View>(AppResources.Id.voteItemInputDate)
            .getTag(AppResources.Id.tagIdDay) as? Int ?: c.get(Calendar.DAY_OF_MONTH)

        DatePickerDialog(
            this,
            { _, year, month, dayOfMonth ->
                view.findViewById<View>(AppResources.Id.voteItemInputDate)
                    .setTag(AppResources.Id.tagIdYear, year)
                view.findViewById<View>(AppResources.Id.voteItemInputDate)
                    .setTag(AppResources.Id.tagIdMonth, month)
                view.findViewById<View>(AppResources.Id.voteItemInputDate)
                    .setTag(AppResources.Id.tagIdDay, dayOfMonth)
                view.findViewById<ClearFocusEditText>(AppResources.Id.voteItemInput).run {
                    // DatePickerDialog gives a zero-based month, so month 2 is stored as 2 in the
                    // tag but shown as 3.
                    setText("${year}년 ${month + 1}월 ${dayOfMonth}일")
                }
            },
            year,
            month,
            day
        ).show()
    }

    private fun initIntent() {
        // A failed cast gives null here as well, which takes the same finish path as a missing
        // extra.
        viewModel.connectInfo =
            intent.getSerializableExtra(KEY_CONNECT_INFO) as? ConnectCommonRes

        if (viewModel.connectInfo == null) {
            finishWithException()
        } else {
            initViews()
        }
    }

    private fun initViews() {
        findViewById<AppCompatTextView>(AppResources.Id.closeDate).text =
            formatDate.format(viewModel.voteCloseDate)

        // Every child is cast to VoteItemInputView here. Right after this, resetVoteItemList
        // clears the container and adds fresh rows.
        findViewById<LinearLayout>(AppResources.Id.containerVoteItems).run {
            for (i in 0 until childCount) {
                setupVoteItemInputView(getChildAt(i) as VoteItemInputView)
            }
        }

        resetVoteItemList()
    }

    private fun resetVoteItemList() {
        // The map is cleared before the views are removed, so no entry survives for a detached
        // row.
        viewModel.voteItemList.clear()
        findViewById<LinearLayout>(AppResources.Id.containerVoteItems).run {
            this.removeAllViews()
            // The range 0..2 is inclusive, so the list always restarts with three empty rows.
            for (i in 0..2) {
                addVoteItemView()
            }
        }
    }

    private fun finishWithException() {
        showToast("데이터을 가져오는데 실패하였습니다.")
        finish()
    }

    /**
     * Stores the limit in the view model and shows it as the count followed by a unit suffix. A
     * value of 0 is written to the view model even though the label is hidden.
     */
    internal fun setupLimitCount(limitCount: Int) {
        viewModel.voteLimit = limitCount
        findViewById<AppCompatTextView>(AppResources.Id.limitCount).run {
            text = "$limitCount" + "명"
        }
    }

    private fun showLimitCountDialog() {
        val numberPicker = NumberPicker(this)
        numberPicker.minValue = 1
        // The upper bound is the smaller of 100 and the connect's own limitCount. For example, a
        // limitCount of 30 gives a maximum of 30, and a null limitCount gives 100.
        numberPicker.maxValue =
            min(100, viewModel.connectInfo?.limitCount ?: 100)
        numberPicker.value = viewModel.voteLimit
        // Blocking descendant focus stops the picker's inner text field from taking focus and
        // opening the keyboard.
        numberPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        numberPicker.wrapSelectorWheel = false

        ConnectDialog().show(supportFragmentManager) {
            val dialog = this

            // The picker is placed into the dialog's content frame with 20 dp of horizontal
            // margin. It is only read back when the confirm button is pressed.
            dialog.requireView().findViewById<FrameLayout>(AppResources.Id.content).run {
                addView(numberPicker)
                val params = numberPicker.layoutParams as FrameLayout.LayoutParams
                params.rightMargin = 20.dpToPx()
                params.leftMargin = 20.dpToPx()
                numberPicker.layoutParams = params
            }

            dialog.setTitle("최대 인원 (선착순)")
            dialog.setBtnCancel("취소")
            dialog.setBtnConfirm("확인") {
                setupLimitCount(numberPicker.value)
            }
        }
    }

    private fun showDatePicker() {
        // Passes the allowed start, the allowed end and the current selection from the view model.
        // The first lambda sets up the buttons, and the second decides whether a selection is
        // accepted.
        DateTimePickerDialog().show(
            supportFragmentManager,
            viewModel.voteCloseStartDate,
            viewModel.voteCloseEndDate,
            viewModel.voteCloseSelectedDate,
            { dialog ->
                dialog.setTitle("마감 일정 선택")
                dialog.setBtnCancel("취소")
                dialog.setBtnConfirm("확인") {
                    val dateTimeDialog = dialog as? DateTimePickerDialog
                    // The selection is applied only if the dialog really is a DateTimePickerDialog
                    // and has a selected time. Otherwise confirm changes nothing.
                    val selectedDateTime = dateTimeDialog?.selectedDateTime
                    selectedDateTime?.run {
                        onSelectedCloseDate(selectedDateTime)
                    }
                }
            },
            { pickerDialog, selected ->
                val isLimit = selected.timeInMillis in (pickerDialog.start.timeInMillis..pickerDialog.end.timeInMillis)
                if (!isLimit) {
                    showToast("마감시간은 지금으로부터 최소 3시간 이후, 최대 라운드 시간 +24시간 이내로 설정가능 합니다.")
                }
                return@show isLimit
            }
        )
    }

    internal fun onSelectedCloseDate(date: Calendar) {

        // Copies only the millisecond value into the view model's existing Calendar rather than
        // replacing the object.
        viewModel.voteCloseSelectedDate.timeInMillis = date.timeInMillis

        val dueDate =
            findViewById<AppCompatTextView>(AppResources.Id.closeDate)

        // The label is formatted from viewModel.voteCloseDate, read after the selected time has
        // been copied in.
        dueDate.text = formatDate.format(viewModel.voteCloseDate)

    }



    /**
     * Called when the empty root area is tapped. It hides the keyboard from the focused view, then
     * moves focus to the same sink view used when the keyboard closes.
     */
    private fun clearFocus() {
        currentFocus?.let {
            it.hideKeyboard()
        }
        findViewById<View>(AppResources.Id.focusClearView).requestFocus()
    }

    private fun onClickMenuConfirm() {

        // The checks run in order and stop at the first failure, with one toast each: title, item
        // count, then duplicate items.
        if (!viewModel.isValideVoteTitle()) {
            showToast("제목을 입력해주세요")
        } else if (!viewModel.isValideVoteItemSize()) {
            showToast("투표 항목을 입력해주세요")
        } else if (!viewModel.isValideVoteItems()) {
            showToast("중복된 항목이 있습니다")
        } else if (registJob?.isActive != true) {
            registJob = launch {
                // A non-null response is returned to the caller under "result_voteInfo" with
                // RESULT_OK, and the screen closes. A null response keeps the screen open and asks
                // the user to retry later.
                viewModel.requestVoteWrite()?.let { res ->
                    Intent().run {
                        putExtra("result_voteInfo", res)
                        setResult(Activity.RESULT_OK, this)
                        finish()
                    }
                } ?: run {
                    showToast("잠시 후 다시 시도해 주세요")
                }

            }
        }
    }
}
