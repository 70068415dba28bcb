/*
 * Lets the user search for a school class and save it as one of their school careers. A debounced
 * search box plus school-level and entry-year pickers write filters into ViewModelClassmateSetting
 * and call requestClassList; its LiveData results fill ClassmateAdapter. Picking a result opens an
 * agreement sheet, and submitting sends the chosen Career to updateCareerInfo, which resets the
 * filters on success. The four school rows mirror UsersManager.myCareerInfo and, when tapped,
 * preset the level and year filters for that school type. An intent extra can apply the same
 * preset at start-up, once all observers are in place.
 */
package com.calvoto.android.ui.friend.classmate

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R
import com.calvoto.android.data.UsersManager
import com.calvoto.android.data.model.Career
import com.calvoto.android.ui.base.BaseActivity
import com.calvoto.android.ui.friend.classmate.adapter.ClassmateAdapter
import com.calvoto.android.util.extension.registeCompositeDisposable
import com.calvoto.android.util.extension.showToast
import com.calvoto.android.viewmodel.ViewModelClassmateSetting
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class ClassmateSettingActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_setting_classmate

    /**
     * A selected result takes priority over leaving: back first resets the adapter to -1, its
     * no-selection position, and only a second press closes the screen.
     */
    override fun onBackPressed() {
        if(searchAdapter.selectedPosition != -1){
            searchAdapter.updateSelectPosition(-1)
        } else {
            super.onBackPressed()
        }
    }

    companion object {

        const val SELECTED_CAREER_TYPE = "selectedCareerType"

        /**
         * As an operator on the companion, callers can write ClassmateSettingActivity(context,
         * type) to start the screen. Any exception from startActivity is swallowed, so a failed
         * launch does nothing.
         */
        operator fun invoke(
            context: Context,
            selectedCareerType: String? = null
        ) {
            try {
                val intent = Intent(context, ClassmateSettingActivity::class.java).also {
                    selectedCareerType?.let { selectedCareerType ->
                        it.putExtra(SELECTED_CAREER_TYPE, selectedCareerType)
                    }
                }
                context.startActivity(intent)
            } catch(ignored: Exception) {}
        }
    }

    /**
     * Written only by showAgreementSheet and read by submitCareer, so submit works on whatever
     * result was last selected, or does nothing when it is null.
     */
    private var selectedCareer: Career? = null

    private val viewModel: ViewModelClassmateSetting by viewModels()

    private val searchAdapter: ClassmateAdapter by lazy { ClassmateAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("학교정보 입력")
        findViewById<RecyclerView>(R.id.searchResult).let {
            it.adapter = searchAdapter
            // Hides the keyboard on any touch of the result list while still letting the list
            // handle the touch.
            it.setOnTouchListener { v, event -> this@ClassmateSettingActivity.hideKeyboardOnTouch(v, event) }
        }
        searchAdapter.selectedItem.observe(this) { showAgreementSheet(it) }
        viewModel.searchFilterClassLevelText.observe(this) {
            setSchoolSelectorText(it)
        }
        viewModel.searchFilterClassYearText.observe(this) {
            setYearSelectorText(it)
        }
        // The no-results toast is skipped for keywords under 2 characters, so a short or empty
        // query clears the list silently.
        viewModel.searchRequestResult.observe(this) {
            if (it.result.isEmpty() && it.keyword.length >= 2) {
                "검색 결과가 없습니다.".showToast(this@ClassmateSettingActivity)
            }
            searchAdapter.updateResult(it)
        }
        findViewById<AppCompatTextView>(R.id.selectorSchool).setOnClickListener { showSchoolSelectDialog(it) }
        findViewById<AppCompatTextView>(R.id.selectorYear).setOnClickListener { showYearSelectDialog(it) }
        findViewById<AppCompatImageView>(R.id.btnSearchClear).setOnClickListener { clearSearchText(it) }
        findViewById<RelativeLayout>(R.id.school1).setOnClickListener { onSchoolSelected(it) }
        findViewById<RelativeLayout>(R.id.school2).setOnClickListener { onSchoolSelected(it) }
        findViewById<RelativeLayout>(R.id.school3).setOnClickListener { onSchoolSelected(it) }
        findViewById<RelativeLayout>(R.id.school4).setOnClickListener { onSchoolSelected(it) }
        findViewById<AppCompatCheckedTextView>(R.id.chkAgreement).setOnClickListener { onAgreementCheckClicked(it) }
        findViewById<TextView>(R.id.btnAgreementExpend).let {
            it.setOnClickListener { view -> onAgreementExpandToggle(view) }
            it.paintFlags = it.paintFlags + Paint.UNDERLINE_TEXT_FLAG
        }
        findViewById<AppCompatImageView>(R.id.btnAgreementExpendCancel).let {
            it.setOnClickListener { view -> onAgreementExpandToggle(view) }
        }
        findViewById<AppCompatButton>(R.id.btnSubmit).setOnClickListener { submitCareer(it) }
        // Every keystroke toggles the clear button at once, but a search runs only after 1 second
        // without typing. RxBinding's textChanges also emits the current text on subscription, so
        // an initial search with empty text follows start-up.
        findViewById<AppCompatEditText>(R.id.searchSchool).let { edt ->
            RxTextView.textChanges(edt)
                    .doOnNext { updateClearButton(it) }
                    .debounce(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe { onSearchTextDebounced(it) }
                    .registeCompositeDisposable(this)
            // The keyboard action button searches immediately with the name stored by the last
            // debounced emission, without reading the field again.
            RxTextView.editorActionEvents(edt)
                    .subscribe { onSearchEditorAction(it) }
                    .registeCompositeDisposable(this)
        }
        UsersManager.myCareerInfo.observe(this) { bindCareers(it) }
        // Runs after the observers above are registered, so the preset level and year reach the
        // selector texts through the same LiveData path.
        intent.takeIf { it.hasExtra(SELECTED_CAREER_TYPE) }?.let {
            it.getStringExtra(SELECTED_CAREER_TYPE)
        }?.let { selectedCareerType ->
            applySchoolType(selectedCareerType)
        }
    }

    private fun updateClearButton(sequence: CharSequence) {
        setClearButtonVisible(sequence.isNotEmpty())
    }

    private fun onSearchTextDebounced(sequence: CharSequence) {
        viewModel.searchFilterClassName = sequence.toString()
        searchValidateeResultMessage(viewModel.requestClassList())
    }

    private fun onSearchEditorAction(event: TextViewEditorActionEvent) {
        searchValidateeResultMessage(viewModel.requestClassList())
    }

    private fun submitCareer(view: View) {
        // With no selected result the tap is ignored. A non-null result from updateCareerInfo
        // clears all filters, and null shows a retry toast while keeping the selection.
        val career = selectedCareer ?: return
        launch {
            viewModel.updateCareerInfo(career)?.let {
                resetSearchFilter()
            } ?: run {
                "다시 시도해주세요.".showToast(this@ClassmateSettingActivity)
            }
        }
    }

    private fun resetSearchFilter() {
        viewModel.searchFilterClassLevel = null
        viewModel.searchFilterClassYear = null
        viewModel.searchFilterClassName = ""
        // Emptying the field also passes through the textChanges pipeline, which hides the clear
        // button and schedules another debounced search with an empty name.
        findViewById<AppCompatEditText>(R.id.searchSchool).setText("")
        viewModel.requestClassList()
    }

    private fun applySchoolType(selectedCareerType: String) {
        // Each type code maps to its row index in arrayClassLevel. An unknown code yields null and
        // leaves the current level filter unchanged.
        val careerLevel = when (selectedCareerType) {
            "ELEM" -> 0
            "MIDD" -> 1
            "HIGH" -> 2
            "UNIV" -> 3
            else -> null
        }
        careerLevel?.let {
            viewModel.searchFilterClassLevel = it
        }
        // The year filter changes only once myCareerInfo holds a value. A stored entry year of
        // 2010 becomes index 2010 - 1963 = 47. A missing or non-numeric year falls back to the
        // view model's recommended year.
        UsersManager.myCareerInfo.value?.let { careerList ->
            val careerInfo = careerList.firstOrNull { it.careerType == selectedCareerType }
            val careerInfoYear = careerInfo?.careerEnterYear?.toIntOrNull()
            if (careerInfoYear != null) {
                // the year list starts at 1963
                viewModel.searchFilterClassYear = careerInfoYear - 1963
            } else {
                viewModel.updateRecommendClassEnterYear()
            }
        }
        // Clearing the text ends any old query, so the next search uses the new level and year
        // with whatever name the user types next.
        clearSearchText(findViewById<AppCompatImageView>(R.id.btnSearchClear))
    }

    private fun clearSearchText(view: View) {
        findViewById<AppCompatEditText>(R.id.searchSchool).setText(null as String?)
    }

    private fun showSchoolSelectDialog(v: View) {
        // A level of -1 leaves no radio item checked in the dialog.
        val checkedItem = viewModel.searchFilterClassLevel ?: -1
        showSingleChoiceDialog("학교선택", checkedItem, viewModel.arrayClassLevel) {
            dialog, which ->
            dialog.dismiss()
            viewModel.searchFilterClassLevel = which
            // A new level changes the recommended entry year, so the year filter is refreshed
            // before any search. With no name typed, the keyboard opens for the name instead of
            // running a search.
            viewModel.updateRecommendClassEnterYear()
            if (viewModel.searchFilterClassName.isNullOrBlank()) {
                findViewById<AppCompatEditText>(R.id.searchSchool).requestFocus()
                showKeyboard()
            } else {
                searchValidateeResultMessage(viewModel.requestClassList())
            }
        }
    }

    private fun showYearSelectDialog(v: View) {
        val checkedItem = viewModel.searchFilterClassYear ?: -1
        // Same flow as the level dialog, but the year index is stored as is and no recommendation
        // runs.
        showSingleChoiceDialog("입학년도", checkedItem, viewModel.arrayYears) { dialog, which ->
                    dialog.dismiss()
                    viewModel.searchFilterClassYear = which
                    if (viewModel.searchFilterClassName.isNullOrBlank()) {
                        findViewById<AppCompatEditText>(R.id.searchSchool).requestFocus()
                        showKeyboard()
                    } else {
                        searchValidateeResultMessage(viewModel.requestClassList())
                    }
                }
    }

    /**
     * Turns requestClassList codes into toasts: -3 means no entry year, -2 no school level, and -1
     * a name too short. A -1 with an empty name stays silent, so clearing the field shows nothing.
     * Codes outside -3..-1 show no message.
     */
    fun searchValidateeResultMessage(returnValue: Int) {
        when (returnValue) {
            in (-3..-1) -> {
                when (returnValue) {
                    -3 -> "입학년도를 입력해 주세요"
                    -2 -> "학교선택을 입력해 주세요"
                    -1 -> if (viewModel.searchFilterClassName.isEmpty()) {
                        null
                    } else {
                        "학교 이름을 2글자 이상 입력해 주세요"
                    }
                    else -> null
                }?.let { msg ->
                    msg.showToast(this@ClassmateSettingActivity)
                }
            }
        }
    }

    private fun onSchoolSelected(view: View) {
        // Matches the tapped view against the four rows in order; school1 to school4 stand for
        // ELEM, MIDD, HIGH and UNIV.
        when (view) {
            findViewById<RelativeLayout>(R.id.school1) -> applySchoolType("ELEM")
            findViewById<RelativeLayout>(R.id.school2) -> applySchoolType("MIDD")
            findViewById<RelativeLayout>(R.id.school3) -> applySchoolType("HIGH")
            findViewById<RelativeLayout>(R.id.school4) -> applySchoolType("UNIV")
        }
        findViewById<AppCompatEditText>(R.id.searchSchool).requestFocus()
        showKeyboard()
    }

    private fun onAgreementCheckClicked(view: View) {
        (view as? AppCompatCheckedTextView)?.apply {
            // A checked text view does not toggle by itself on click, so the state is flipped
            // here. Submit stays enabled exactly while the box is checked.
            isChecked = !isChecked
            setSubmitEnabled(isChecked)
        }
    }

    // 약관 내용 보기
    private fun onAgreementExpandToggle(v: View) {
        // The expand text and the cancel icon swap visibility, so only one of them shows at a
        // time, and the terms block shows only while cancel is visible.
        when (v) {
            findViewById<TextView>(R.id.btnAgreementExpend) -> {
                findViewById<LinearLayout>(R.id.agreeInfo).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnAgreementExpend).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.btnAgreementExpendCancel).visibility = View.VISIBLE
            }
            findViewById<AppCompatImageView>(R.id.btnAgreementExpendCancel) -> {
                findViewById<LinearLayout>(R.id.agreeInfo).visibility = View.GONE
                findViewById<TextView>(R.id.btnAgreementExpend).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.btnAgreementExpendCancel).visibility = View.GONE
            }
        }
    }

    private fun showAgreementSheet(classInfo: Career?) {
        selectedCareer = classInfo
        // A null item means the selection was cleared: the sheet closes and the agreement resets,
        // so a later selection never inherits a stale tick.
        if (classInfo == null) {
            findViewById<LinearLayout>(R.id.agreementBottomSheet).visibility = View.GONE
            findViewById<AppCompatCheckedTextView>(R.id.chkAgreement).isChecked = false
        } else {
            hideKeyboard()
            findViewById<LinearLayout>(R.id.agreementBottomSheet).visibility = View.VISIBLE
            // If isClassSettingPublic, the agreement is hidden and treated as given, so submit is
            // enabled at once. Otherwise the user must tick the box first.
            if (viewModel.isClassSettingPublic) {
                findViewById<RelativeLayout>(R.id.agreeTitle).visibility = View.GONE
                findViewById<LinearLayout>(R.id.agreeInfo).visibility = View.GONE
                findViewById<AppCompatCheckedTextView>(R.id.chkAgreement).isChecked = true
                setSubmitEnabled(true)
            } else {
                findViewById<RelativeLayout>(R.id.agreeTitle).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.agreeInfo).visibility = View.GONE
                findViewById<AppCompatCheckedTextView>(R.id.chkAgreement).isChecked = false
                setSubmitEnabled(false)
            }
        }
    }

    private fun setSubmitEnabled(isEnable: Boolean) {
        findViewById<AppCompatButton>(R.id.btnSubmit).apply {
            this.isEnabled = isEnable
            // A disabled button is drawn at half opacity.
            this.alpha = if (isEnable) 1.0f else 0.5f
        }
    }

    private fun setClearButtonVisible(visibility: Boolean) {
        findViewById<AppCompatImageView>(R.id.btnSearchClear).visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun bindCareers(careerList: List<Career>) {
        var elem: Career? = null
        var midd: Career? = null
        var high: Career? = null
        var univ: Career? = null
        // Types other than the four codes are ignored. If several careers share a type, the last
        // one in the list is shown.
        careerList.forEach {
            when (it.careerType) {
                "ELEM" -> elem = it
                "MIDD" -> midd = it
                "HIGH" -> high = it
                "UNIV" -> univ = it
            }
        }
        // A selected row marks a stored career for that level. A missing year is shown as empty
        // text, and a level with no career clears both texts.
        if (elem != null) {
            findViewById<RelativeLayout>(R.id.school1).isSelected = true
            findViewById<TextView>(R.id.year1).text = elem?.careerEnterYear ?: ""
            findViewById<TextView>(R.id.name1).text = elem?.careerName
        } else {
            findViewById<RelativeLayout>(R.id.school1).isSelected = false
            findViewById<TextView>(R.id.year1).text = null
            findViewById<TextView>(R.id.name1).text = null
        }
        if (midd != null) {
            findViewById<RelativeLayout>(R.id.school2).isSelected = true
            findViewById<TextView>(R.id.year2).text = midd?.careerEnterYear ?: ""
            findViewById<TextView>(R.id.name2).text = midd?.careerName
        } else {
            findViewById<RelativeLayout>(R.id.school2).isSelected = false
            findViewById<TextView>(R.id.year2).text = null
            findViewById<TextView>(R.id.name2).text = null
        }
        if (high != null) {
            findViewById<RelativeLayout>(R.id.school3).isSelected = true
            findViewById<TextView>(R.id.year3).text = high?.careerEnterYear ?: ""
            findViewById<TextView>(R.id.name3).text = high?.careerName
        } else {
            findViewById<RelativeLayout>(R.id.school3).isSelected = false
            findViewById<TextView>(R.id.year3).text = null
            findViewById<TextView>(R.id.name3).text = null
        }
        if (univ != null) {
            findViewById<RelativeLayout>(R.id.school4).isSelected = true
            findViewById<TextView>(R.id.year4).text = univ?.careerEnterYear ?: ""
            findViewById<TextView>(R.id.name4).text = univ?.careerName
        } else {
            findViewById<RelativeLayout>(R.id.school4).isSelected = false
            findViewById<TextView>(R.id.year4).text = null
            findViewById<TextView>(R.id.name4).text = null
        }
    }

    private fun setSchoolSelectorText(value: String?) {
        findViewById<AppCompatTextView>(R.id.selectorSchool).text = value
    }

    private fun setYearSelectorText(value: String?) {
        findViewById<AppCompatTextView>(R.id.selectorYear).text = value
    }

    private fun hideKeyboardOnTouch(v: View, event: MotionEvent): Boolean {
        hideKeyboard()
        // Returning false leaves the touch unconsumed, so scrolling and item taps in the list
        // still work.
        return false
    }


    private fun showSingleChoiceDialog(
            title: String,
            checkedItem: Int,
            items: Array<String>,
            onClickListener: (DialogInterface, Int) -> Unit
    ){
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        // A tapped item goes straight to the callback, so each caller must dismiss the dialog
        // itself. The cancel button only closes the dialog and leaves the filters unchanged.
        builder.setSingleChoiceItems(items, checkedItem) { dialog, which -> onClickListener(dialog, which) }
        builder.setNegativeButton("취소") { dialog, which ->
            dialog.cancel()
        }
        builder.show()
    }
}
