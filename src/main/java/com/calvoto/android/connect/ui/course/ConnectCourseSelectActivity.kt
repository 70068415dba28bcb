/*
 * Shows a searchable course list and returns the course the user picks to the calling screen. An
 * optional starting list comes in through the launch intent and is handed to the ViewModel. Text
 * typed in the search box and taps on the filter buttons update the ViewModel's search word,
 * filter and order. The ViewModel's searchResult feeds the adapter and the empty-state view.
 * Picking a course may first need a confirmation dialog. Once confirmed, the course goes back as
 * the activity result and the screen closes.
 */
package com.calvoto.android.connect.ui.course

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.CourseInfoRes
import com.calvoto.android.connect.extension.hideKeyboard
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.registeComposite
import com.calvoto.android.connect.ui.course.adapter.CourseSearchAdapter
import com.calvoto.android.connect.ui.views.EmptyListView
import com.calvoto.android.connect.ui.views.dialog.ConnectDialog
import com.calvoto.android.connect.viewmodel.ViewModelConnectCourseSearch
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConnectCourseSelectActivity: ConnectBaseActivity() {

    companion object {
        const val KEY_COURSE_LIST = "key_course_list"
        const val KEY_REUSLT_COURSE = "key_result_course"

        /**
         * The list is stored as a Serializable extra only when it is non-null, so initIntent can
         * tell "no list" apart from a list that was passed.
         */
        fun newIntent(context: Context, list: ArrayList<CourseInfoRes>? = null): Intent {
            return Intent(context, ConnectCourseSelectActivity::class.java).apply {
                if(list != null) putExtra(KEY_COURSE_LIST, list)
            }
        }
    }

    override val layoutId: Int = AppResources.Layout2.activity_connect_course_select

    // ViewModel
    internal val viewmodel: ViewModelConnectCourseSearch by viewModels()

    /**
     * @description: search input text change events, without the initial value
     */
    private val inputChangeEvent: Observable<CharSequence> by lazy {
        // Both subscriptions in onCreateView share this lazy source. skipInitialValue stops the
        // box's starting text from firing a search or toggling the clear button at creation.
        RxTextView.textChanges(findViewById<AppCompatEditText>(AppResources.Id.searchInput)).skipInitialValue()
    }

    /**
     * The array position is the filter index that updateFilter compares with searchFilter, so this
     * order must match the 0/1/2 mapping in changeSearchFilter.
     */
    private val filterButtons : Array<AppCompatTextView> by lazy {
        arrayOf(
            findViewById(AppResources.Id.filterUpdateDate),
            findViewById(AppResources.Id.filterLevelGreen),
            findViewById(AppResources.Id.filterLevelCourse),
        )
    }

    /**
     * Tapping the button that is already selected only flips the sort order, for example activated
     * (order 1) becomes order 0. Tapping another button changes searchFilter and leaves the order
     * as it is.
     */
    private fun changeSearchFilter(v: View){
        if(v.isSelected){
            viewmodel.searchFilterOrder = if(!v.isActivated) 1 else 0
        }else{
            viewmodel.searchFilter =
                when(v){
                    findViewById<AppCompatTextView>(AppResources.Id.filterUpdateDate) -> 0
                    findViewById<AppCompatTextView>(AppResources.Id.filterLevelGreen) -> 1
                    findViewById<AppCompatTextView>(AppResources.Id.filterLevelCourse) -> 2
                    else -> 0
                }
        }

        // Brings the selected and activated states of the buttons back in line with the ViewModel
        // values just set.
        updateFilter()
    }

    private val adapter : CourseSearchAdapter by lazy {
        CourseSearchAdapter(::onClickItem)
    }

    /**
     * Hides the keyboard for whatever view has focus, then moves focus to the list so the search
     * box loses it.
     */
    internal fun clearFocus(){
        currentFocus?.hideKeyboard()
        findViewById<RecyclerView>(AppResources.Id.listview).requestFocus()
    }

    private fun initIntent(){
        val list =
            if(intent.hasExtra(KEY_COURSE_LIST)) {
                // A missing extra or a value of another type both end up as null, which is then
                // passed on to setupCourseList.
                intent.getSerializableExtra(KEY_COURSE_LIST) as? ArrayList<CourseInfoRes>
            }else {
                null
            }

        launch {
            viewmodel.setupCourseList(list)
        }
    }

    /**
     * courseConfirm suspends until the user answers any dialog it shows. A false result leaves the
     * screen open with no result set.
     */
    internal fun onClickItem(item: CourseInfoRes){
        launch {
            if(courseConfirm(item)){
                setResult(RESULT_OK, Intent().apply {
                    putExtra(KEY_REUSLT_COURSE, item)
                })
                finish()
            }
        }
    }



    private fun searchClearBtnVisible(visible: Boolean){
        findViewById<AppCompatImageView>(AppResources.Id.clearSerachInput).visibility = if(visible) View.VISIBLE else View.GONE
    }

    private fun updateFilter(){
        filterButtons.forEachIndexed { index, button ->
            if (viewmodel.searchFilter == index) {
                button.isSelected = true
                // searchFilterOrder 1 is shown as the activated state, and that activated state is
                // what changeSearchFilter reads on the next tap of the same button.
                button.isActivated = viewmodel.searchFilterOrder == 1
            } else {
                button.isSelected = false
            }
        }
    }

    private fun updateSearchResult(list: List<CourseInfoRes>) {
        adapter.list = list
        // The whole list is replaced, so every row is redrawn instead of only the rows that
        // changed.
        adapter.notifyDataSetChanged()
    }


    /**
     * The two flag combinations that differ each show a dialog, and the coroutine resumes with
     * true for confirm or false for cancel. Any other combination, for example isVisionPlus 1 with
     * isTwoVision 1, returns true without a dialog.
     */
    internal suspend fun courseConfirm(item: CourseInfoRes): Boolean = withContext(Dispatchers.Main){
        when{
            item.isVisionPlus == 1 && item.isTwoVision == 0 ->{
                suspendCoroutine<Boolean> { con ->
                    ConnectDialog().show(supportFragmentManager){
                        setTitle("VISION 전용", Color.parseColor("#e97d2f"))
                        setMessage("비전 매장에서만 \n라운드 가능한 코스입니다.\n매장 방문 시 꼭 확인하세요!")
                        setBtnConfirm("확인"){
                            con.resume(true)
                        }
                        setBtnCancel("취소"){
                            con.resume(false)
                        }
                    }
                }
            }
            item.isVisionPlus == 0 && item.isTwoVision == 1 -> {
                suspendCoroutine<Boolean> { con ->
                    ConnectDialog().show(supportFragmentManager){
                        setTitle("TWOVISION 전용", Color.parseColor("#00448a"))
                        setMessage("투비전 매장에서만 \n라운드 가능한 코스입니다.\n매장 방문 시 꼭 확인하세요!")
                        setBtnConfirm("확인"){
                            con.resume(true)
                        }
                        setBtnCancel("취소"){
                            con.resume(false)
                        }
                    }
                }
            }
            else -> {
                true
            }
        }
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)

        setTitle("코스 검색")

        findViewById<RecyclerView>(AppResources.Id.listview).adapter = adapter
        findViewById<View>(AppResources.Id.listEmptyView)?.let {
            (it as? EmptyListView)?.setup(
                AppResources.Drawable2.img_noresult,
                "검색 결과가 없습니다.\n다른 키워드로 검색해보세요."
            )
        }

        updateFilter()

        viewmodel.searchResult.observe(this){
            // The empty view is shown only when the result list has no items.
            findViewById<View>(AppResources.Id.listEmptyView).visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            updateSearchResult(it)
        }



        filterButtons.forEach {
            it.setOnClickListener {
                changeSearchFilter(it)
            }
            it.clipToOutline = true
        }

        findViewById<AppCompatImageView>(AppResources.Id.clearSerachInput).setOnClickListener {
            findViewById<AppCompatEditText>(AppResources.Id.searchInput).setText("")
        }

        findViewById<RecyclerView>(AppResources.Id.listview).addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only a drag that starts while the search box has focus clears focus. The focus
                // change itself runs on the main dispatcher.
                launch(Dispatchers.Default) {
                    if(findViewById<AppCompatEditText>(AppResources.Id.searchInput).hasFocus() && newState == RecyclerView.SCROLL_STATE_DRAGGING) launch(Dispatchers.Main) {
                        clearFocus()
                    }
                }
            }
        })



        // Any editor action from the keyboard, such as pressing search, only dismisses the
        // keyboard. The search itself is driven by the debounced text stream.
        RxTextView.editorActionEvents(findViewById<AppCompatEditText>(AppResources.Id.searchInput)).subscribe {
            clearFocus()
        }.registeComposite(this)

        inputChangeEvent.map{ it.length > 0 }.subscribe {
            searchClearBtnVisible(it)
        }.registeComposite(this)

        inputChangeEvent
            .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .map { it.toString() }.subscribe{
                viewmodel.searchWord = it.ifEmpty { null }
            }
            .registeComposite(this)

        // Runs after the observers and listeners are attached, so the list loaded by the ViewModel
        // reaches a screen that is already set up.
        initIntent()
    }
}
