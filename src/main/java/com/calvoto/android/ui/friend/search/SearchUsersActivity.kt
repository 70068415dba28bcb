/*
 * Drives a friend-search screen: a debounced search field and a school field write filter values
 * into ViewModelSearchUsers, and its LiveData results fill the search-result, recent-history and
 * recommendation lists. Each Rx subscription for the text fields and the keyboard-detection view
 * is handed to registeCompositeDisposable with this activity. Keyboard state is inferred from one
 * view's height, and it decides whether the recommendation block is visible.
 * refreshRecommendContainer runs again whenever that state or the recommendation list changes. A
 * click in any list opens a profile and records the friend through the view model, and each resume
 * may show a rate-limited name-publishing prompt.
 */
package com.calvoto.android.ui.friend.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R
import com.calvoto.android.ResourceIds.Id
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.UsersManager
import com.calvoto.android.data.preference.PrefConfigGolfFriend
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.ui.base.BaseActivity
import com.calvoto.android.ui.friend.recommend.RecommendFriendListActivity
import com.calvoto.android.ui.friend.search.adapter.FriendListAdapter
import com.calvoto.android.ui.friend.search.adapter.FriendSearchAdapter
import com.calvoto.android.ui.friend.search.adapter.SearchHistoryAdapter
import com.calvoto.android.ui.friend.view.EdgePaddingDecoration
import com.calvoto.android.ui.friend.view.GroupDividerDecoration
import com.calvoto.android.ui.profile.ProfileTargetActivity
import com.calvoto.android.ui.view.ExpandableRecyclerView
import com.calvoto.android.util.extension.registeCompositeDisposable
import com.calvoto.android.util.extension.showToast
import com.calvoto.android.viewmodel.ViewModelSearchUsers
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import app.config.UrlConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch

class SearchUsersActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_search_users

    /**
     * Obtained through viewModels(), so the same instance survives configuration changes of this
     * activity.
     */
    val viewmodel: ViewModelSearchUsers by viewModels()

    /**
     * Height of keyboardChangeEventView at its first layout, used as the keyboard-hidden baseline;
     * 0 means it has not been measured yet.
     */
    var keyboardHidedSize: Int = 0
    /**
     * Latest keyboard state from the layout listener; read by refreshRecommendContainer and by the
     * result-list touch listener.
     */
    var keyboardIsShowing: Boolean = false

    companion object {
        /**
         * Seven days in milliseconds, 604,800,000, which still fits in an Int.
         */
        const val SEVEN_DAY_MILISECONS = 1000 * 60 * 60 * 24 * 7

        /**
         * Lets callers write SearchUsersActivity(context) to open the screen; any exception from
         * startActivity is swallowed, so the call never throws.
         */
        operator fun invoke(context: Context) {
            try {
                context.startActivity(Intent(context, SearchUsersActivity::class.java))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Passed to SearchHistoryAdapter as its delete callback; the position is forwarded to the view
     * model unchanged.
     */
    fun onRecentItemDelete(position: Int) {
        viewmodel.removeRecentItem(position)
    }

    fun refreshRecommendContainer() {

        // Reads the current recommendation list back from the adapter; a different adapter, a null
        // list or any exception all count as an empty list.
        val list: List<Friend> = try {
            val adapter = findViewById<RecyclerView>(Id.rvRecommend).adapter
            if (adapter is FriendListAdapter) {
                adapter.list ?: listOf()
            } else {
                listOf()
            }
        } catch (e: Exception) {
            listOf()
        }

        // Shown only while the keyboard is hidden and more than one recommendation is loaded; with
        // the keyboard up, or with one item or none, the block is GONE.
        if (keyboardIsShowing.not() && list.size > 1) {
            findViewById<RelativeLayout>(Id.containerRecommend).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(Id.containerRecommend).visibility = View.GONE
        }

        // The three containers share the screen, so each one is laid out again after the
        // visibility change.
        launch {
            findViewById<RelativeLayout>(Id.containerRecommend).requestLayout()
            findViewById<LinearLayout>(Id.containerDefault).requestLayout()
            findViewById<LinearLayout>(Id.containerRecent).requestLayout()
        }
    }

    /**
     * The result pane appears only when the filter text is non-empty. The empty view needs zero
     * hits and a keyword of at least two characters: keyword "ab" with 0 remote and 0 cached hits
     * shows it, keyword "a" does not, and a single hit in either list hides it.
     */
    private fun updateSearchResultVisibility(result: ViewModelSearchUsers.SearchResult?) {
        if (viewmodel.searchFilterText.isNotEmpty()) {
            findViewById<FrameLayout>(Id.containerResult).visibility = View.VISIBLE

            val interCount = result?.remoteList?.count() ?: 0
            val cacheCount = result?.cachedList?.count() ?: 0

            val baseCount = interCount + cacheCount

            if (baseCount == 0 && result?.keyword?.count()?: 0 >= 2) {
                findViewById<RelativeLayout>(Id.emptyView).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(Id.emptyView).visibility = View.GONE
            }
        } else {
            findViewById<FrameLayout>(Id.containerResult).visibility = View.GONE
        }
    }

    /**
     * Callback given to FriendSearchAdapter; once the view model's request for more results
     * returns, the same result object goes to the adapter's updateMore on the main thread.
     */
    fun requestSearchMore(result: ViewModelSearchUsers.SearchResult) {
        launch(Main) {
            viewmodel.requestSearchUsersMore(result)
            val adapter = findViewById<ExpandableRecyclerView>(
                Id.rvSearchResult
            ).adapter

            if (adapter is FriendSearchAdapter) {
                adapter.updateMore(result)
            }
        }
    }

    private fun setClearButtonVisible(visible: Boolean) {
        findViewById<ImageButton>(Id.btnClear)
            .visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("친구 찾기")

        // doOnNext sits before debounce, so the clear button tracks every keystroke, while the
        // filter text is set only after 500 ms without typing.
        findViewById<EditText>(Id.search)
            .let(RxTextView::textChanges)
            .doOnNext { setClearButtonVisible(it.isNotEmpty()) }
            .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                applySearchText(it)
            }.let {
                it.registeCompositeDisposable(this)
            }

        // The school field updates the class-name filter on every change, with no debounce and no
        // search of its own.
        findViewById<EditText>(Id.optionSchool)
            .let(RxTextView::textChanges)
            .subscribe {
                applySchoolFilter(it)
            }.let {
                it.registeCompositeDisposable(this)
            }

        // The view shrinks by more than 100px while the soft keyboard is open
        findViewById<View>(Id.keyboardChangeEventView)
            .let(RxView::layoutChangeEvents)
            .doOnNext {
                // Only the first layout's height is kept, so later shrinking is measured against
                // it.
                if (keyboardHidedSize == 0) {
                    keyboardHidedSize = findViewById<View>(Id.keyboardChangeEventView).height
                }
            }.map {
                findViewById<View>(Id.keyboardChangeEventView).height
            }.map {
                // The keyboard counts as open when the view is more than 100 px below the
                // baseline: with a baseline of 1800, a height of 1650 gives 1700 > 1650, so open,
                // while a height of 1750 gives closed.
                keyboardHidedSize - 100 > it
            }.subscribe {
                onKeyboardStateChanged(it)
            }.let {
                it.registeCompositeDisposable(this)
            }

        findViewById<ExpandableRecyclerView>(Id.rvSearchResult)
            .setOnTouchListener { _, _ ->
                if (keyboardIsShowing) {
                    hideKeyboard()
                }
                // Returning false leaves the touch to the list, so it still scrolls while the
                // keyboard is being dismissed.
                false
            }

        findViewById<RelativeLayout>(Id.btnOption).setOnClickListener {
            // Toggling the option panel either way syncs the class-name filter with the school
            // field; closing the panel also runs a search.
            viewmodel.searchFilterClassName = findViewById<EditText>(Id.optionSchool).text.toString()
            // The button's selected flag doubles as the open state of the option panel.
            it.isSelected = !it.isSelected
            findViewById<RelativeLayout>(Id.containerOption)
                .visibility = if (it.isSelected) {
                findViewById<AppCompatTextView>(Id.optionBtnDesc)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.bullet_select_year_rotate,
                        0
                    )
                View.VISIBLE
            } else {
                viewmodel.requestSearhUsers()
                findViewById<AppCompatTextView>(Id.optionBtnDesc)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.bullet_select_year,
                        0
                    )
                View.GONE
            }
        }

        findViewById<ImageButton>(Id.btnClear).setOnClickListener {
            // Setting null text emits an empty value through the search binding, which hides the
            // clear button and, after the debounce, empties the filter.
            findViewById<EditText>(Id.search).setText(null)
        }

        findViewById<TextView>(Id.btnSearchUserWithSchool).setOnClickListener {
            // Searching with the school option needs a keyword first; without one, a toast is
            // shown and focus goes back to the search field.
            if (viewmodel.searchFilterText.isEmpty()) {
                "검색어를 입력해 주세요".showToast(this)
                findViewById<EditText>(Id.search).requestFocus()
            } else {
                viewmodel.requestSearhUsers()
            }
        }

        findViewById<TextView>(Id.btnMoreRecommend).setOnClickListener {
            RecommendFriendListActivity(this)
        }

        // All three lists route item clicks to onClickListItem.
        findViewById<RecyclerView>(Id.rvRecommend).apply {
            addItemDecoration(EdgePaddingDecoration())
        }.adapter = FriendListAdapter(::onClickListItem)

        findViewById<ExpandableRecyclerView>(Id.rvSearchResult).apply {
            addItemDecoration(GroupDividerDecoration())
        }.adapter = FriendSearchAdapter(::onClickListItem, ::requestSearchMore)

        findViewById<RecyclerView>(Id.rvRecent)
            .adapter = SearchHistoryAdapter(::onClickListItem, ::onRecentItemDelete)

        UsersManager
            .recommendFriendList
            .observe(this) { list ->
                launch(Main) {
                    // Recommendations are trimmed to at most 10, and a list of one item or none
                    // becomes empty: 15 items give the first 10, and 1 item gives none.
                    val newList = if (list.size > 1) list.subList(
                        0,
                        min(10, list.size)
                    ) else listOf()

                    launch(Main) {
                        (findViewById<RecyclerView>(Id.rvRecommend).adapter as? FriendListAdapter)?.apply {
                            this.updateList(newList)
                            // The adapter update runs on the main thread, so
                            // notifyDataSetChanged follows it directly.
                            notifyDataSetChanged()
                        }

                        // Visibility is computed again after the adapter holds the new list,
                        // because refreshRecommendContainer reads the size from the adapter.
                        launch(Main) { refreshRecommendContainer() }
                    }
                }

            }

        viewmodel.searchRequestResult.observe(this) {

            // Visibility is set from the result before the adapter receives it.
            updateSearchResultVisibility(it)

            (findViewById<ExpandableRecyclerView>(Id.rvSearchResult).adapter as? FriendSearchAdapter)
                ?.update(it)
        }

        viewmodel.historySearchSelected.observe(this) { list ->
            findViewById<LinearLayout>(Id.containerRecent).visibility = if (list.isEmpty()) {
                View.GONE
            } else {
                findViewById<RecyclerView>(Id.rvRecent)
                    .adapter?.let {
                        (it as? SearchHistoryAdapter)?.apply {
                            updateList(list)
                            findViewById<RecyclerView>(Id.rvRecent).post {
                                notifyDataSetChanged()
                            }
                        }
                    }

                View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, not only at creation, so the prompt can return once the
        // seven-day wait has passed.
        showFirstVisitDialogIfNeeded()
    }

    /**
     * Skips the prompt when name agreement or a setting history exists, when it was shown less
     * than seven days ago, or when the stored count is above 3. Showing it records the time and
     * increments the count straight away, whichever button is pressed later, so a count of 3 still
     * shows once more and then rises to 4, which stops it.
     */
    private fun showFirstVisitDialogIfNeeded() {
        PrefConfigGolfFriend.apply {
            if (friendNameAgreement) {
                return
            }

            if (this.hasNamePublicSettingHistory) {
                return
            }

            if (lasttimeShowNamePublicDialog + SEVEN_DAY_MILISECONS > System.currentTimeMillis()) {
                return
            }

            if (countOfShowNamePublicDialog > 3) {
                return
            }

            val dialog = BottomSheetDialog(this@SearchUsersActivity)
            dialog.setContentView(R.layout.dialog_search_first)
            dialog.show()

            dialog.findViewById<TextView>(R.id.btnNo)?.setOnClickListener {
                dialog.dismiss()
            }

            // The sheet closes only when the view model call returns non-null; showSelfAuthDialog
            // is passed to that call as a callback.
            dialog.findViewById<TextView>(R.id.btnYes)?.setOnClickListener {
                launch {
                    val result =
                        viewmodel.setConfigNameAndBirthday(this@SearchUsersActivity) {
                            showSelfAuthDialog()
                        }
                    if (result != null) {
                        dialog.dismiss()
                    }
                }
            }

            lasttimeShowNamePublicDialog = System.currentTimeMillis()
            countOfShowNamePublicDialog++
        }
    }

    private fun clearSearchFocus() {
        findViewById<EditText>(Id.search).clearFocus()
        findViewById<EditText>(Id.optionSchool).clearFocus()
    }

    /**
     * Opens HybridActivity with an extra_url built from UrlConfig.DOMAIN, using request code 1000.
     */
    fun showSelfAuthDialog() {
        AlertDialog.Builder(this).setMessage("본인 인증이 필요합니다.")
            .setPositiveButton("본인 인증") { _, _ ->
                startActivityForResult(Intent(context, HybridActivity::class.java).also {
                    it.putExtra(
                        "extra_url",
                        "https://${UrlConfig.DOMAIN}/member/my/auth/manage"
                    )
                }, 1000)
            }.show()
    }

    /**
     * Hiding the keyboard also clears focus from both fields, and after that the recommendation
     * block is checked again.
     */
    private fun onKeyboardStateChanged(visible: Boolean) {
        keyboardIsShowing = visible

        if (visible.not()) {
            clearSearchFocus()
        }

        refreshRecommendContainer()
    }

    /**
     * Shared click handler for all three lists: opens the profile for the friend's userNo, then
     * records the friend in the view model.
     */
    fun onClickListItem(friend: Friend) {
        ProfileTargetActivity.invoke(context, friend.userNo)
        viewmodel.addSearchSelectItem(friend)
    }

    /**
     * Receives every change of the school field without delay.
     */
    private fun applySchoolFilter(text: CharSequence) {
        viewmodel.searchFilterClassName = text.toString()
    }

    private fun applySearchText(text: CharSequence) {
        // Receives the search text only after the 500 ms debounce.
        viewmodel.searchFilterText = text.toString()
    }
}
