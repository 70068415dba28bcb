/*
 * Shows the feeds the signed-in user has liked as a paged list with pull-to-refresh and endless
 * scrolling. onViewCreated creates the API service and FeedManager, installs the refresh and item
 * listeners, then calls loadFeeds, whose first-page callback stores mList and lastNo and lets
 * initRecyclerView build the adapter or show the empty view. Later pages use the likeNo of the
 * last received feed as a cursor and are appended through the adapter. The item "more" button
 * stores selectedFeed and opens one of three menu dialogs, whose listeners act on that stored
 * feed.
 */
package com.calvoto.android.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvoto.android.CalvotoApplication
import com.calvoto.android.R
import com.calvoto.android.common.view.AlertDialogBuilder
import com.calvoto.android.common.view.CommonListDialog
import com.calvoto.android.component.GRecyclerView
import com.calvoto.android.feed.activity.FeedWriteActivity
import com.calvoto.android.feed.adapter.FeedListAdapter
import com.calvoto.android.feed.model.Feed
import com.calvoto.android.feed.response.FeedListResult
import com.calvoto.android.main.fragment.FeedFragment
import com.calvoto.android.manager.FeedManager
import com.calvoto.android.network.ApiClientFactory
import com.calvoto.android.network.MobileApiService
import com.calvoto.android.support.EndlessRecyclerViewScrollListener
import com.calvoto.android.ui.golffriend.manager.FriendListManager
import com.calvoto.gzauthlib.Auth
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyLikeFragment : ProfileTabFragment() {

    /**
     * Item count passed in by the scroll listener's last onLoadMore; appendFeeds hands it to
     * addDataSet as the first argument alongside the new page.
     */
    var totalItemColumn: Int = 0

    /**
     * Menu for the user's own ordinary feeds, opened with feedListMoreMine; the clicked row index
     * is compared with 0 (grant modify permission), 1 (edit) and 2 (delete).
     */
    private val myFeedDialog : CommonListDialog.ItemClickListener? =   object : CommonListDialog.ItemClickListener {
        private var menuModifyAuth= 0
        private val menuModify= 1
        private val menuDelete= 2

        override fun onClickPosition(position : Int) {
            // Granting permission only shows a toast on success; the list is left unchanged.
            if (position == menuModifyAuth) {
                //수정 권한 허용하기
                feedManager.requestFeedAuthModify(context, selectedFeed, object : FeedManager.FeedResultListener {
                    override fun onResult(isSuccess : Boolean) {
                        if (isSuccess) {
                            Toast.makeText(context, R.string.str_feed_modify_auth_success, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onErrorReceived(errMsg : String) {
                        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show()
                    }
                })
            } else if (position == menuModify) {
                FeedWriteActivity.invokeForResult(context, selectedFeed)
            } else if (position == menuDelete) {
                // Deletion needs confirmation; only the positive button sends the delete request,
                // and cancel does nothing.
                AlertDialogBuilder(context)
                        .setMessage(R.string.str_feed_remove_popup_message)
                        .setPositiveButton(R.string.done) { _, _ ->
                            feedManager.requestFeedDelete(context, selectedFeed, object : FeedManager.FeedResultListener {
                                override fun onResult(isSuccess : Boolean) {
                                    if (isSuccess) {
                                        Toast.makeText(context, R.string.str_feed_delete_mine_message, Toast.LENGTH_SHORT).show()
                                        if (mList != null && mList.isNotEmpty()) {
                                            // A size of 1 means the feed being removed is the only
                                            // one, so the empty view is shown before the item is
                                            // taken out.
                                            if(mList.size == 1){
                                                requireView().findViewById<View>(R.id.layout_exception).visibility = View.VISIBLE
                                            }
                                            val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                                            // The adapter item is removed only when refresh_layout
                                            // is found in the current view.
                                            if (refreshLayout != null) {
                                                mAdapter.removeAt(selectedFeed)
                                            }
                                        } else {
                                            requireView().findViewById<View>(R.id.layout_exception).visibility = View.VISIBLE
                                        }
                                    }
                                }

                                override fun onErrorReceived(errMsg : String) {
                                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show()
                                }
                            })
                        }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
            }
        }
    }

    /**
     * Menu for feeds written by other users, opened with feedDetailMoreOther: row 0 reports the
     * feed, row 1 reports its author.
     */
    private val otherFeedDialog = object : CommonListDialog.ItemClickListener {
        private var menuFeedReport= 0
        private val menuUserReport= 1

        override fun onClickPosition(position : Int) {
            if (position == menuFeedReport) {
                feedManager.requestFeedReport(context, selectedFeed, object : FeedManager.FeedResultListener {
                    override fun onResult(isSuccess : Boolean) {
                        if (isSuccess) {
                            // A reported feed is dropped from the list the same way a deleted one
                            // is, then the confirmation toast is shown.
                            if (mList != null && mList.isNotEmpty() ) {
                                if(mList.size == 1){
                                    requireView().findViewById<View>(R.id.layout_exception).visibility = View.VISIBLE
                                }
                                val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                                if (refreshLayout != null) {
                                    mAdapter.removeAt(selectedFeed)
                                }
                            } else {
                                requireView().findViewById<View>(R.id.layout_exception).visibility = View.VISIBLE
                            }
                            Toast.makeText(context, R.string.str_feed_report_toast_confirm, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onErrorReceived(errMsg : String) {
                        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show()
                    }

                })
            } else if (position == menuUserReport) {
                // Reports the feed's author by userNo; the non-null assertions require the
                // fragment to still be attached when the row is clicked.
                FriendListManager.getInstance(context!!)
                        .reportFriend(selectedFeed.userNo,
                                context!!, object : FriendListManager.Companion.FriendReportCallback {
                            override fun onResult(isSucess : Boolean) {
                                if (isSucess) {
                                    Toast.makeText(requireActivity(), "신고 되었습니다", Toast.LENGTH_SHORT).show()
                                }
                            }

                            override fun onErrorReceived(errMsg : String) {
                                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show()
                            }
                        })
            }
        }
    }

    /**
     * Menu for the user's own feeds flagged as lesson, best or ghost: row 0 reopens the editor
     * through invokeWithBestLessonNasmo, row 1 deletes after confirmation.
     */
    private val lessonFeedDialog = object : CommonListDialog.ItemClickListener {
        private var menuUpdate= 0
        private val menuRemove= 1

        override fun onClickPosition(position : Int) {
            if (position == menuUpdate) {
                FeedWriteActivity.invokeWithBestLessonNasmo(context, selectedFeed)
            } else if (position == menuRemove) {
                var msg = getString(R.string.str_feed_remove_popup_message)
                // Ghost feeds (ghostYn "Y", any case) get a different confirmation message from
                // other lesson or best feeds.
                if (selectedFeed.ghostYn.equals("Y", ignoreCase = true))
                {
                    msg = getString (R.string.str_alert_msg_gf_round_delete)
                }
                AlertDialogBuilder(context)
                        .setMessage(msg)
                        .setPositiveButton(R.string.done) { _, _ ->
                            feedManager.requestFeedDelete(context, selectedFeed, object : FeedManager.FeedResultListener {
                                override fun onResult(isSuccess : Boolean) {
                                    if (isSuccess) {
                                        Toast.makeText(context, R.string.str_feed_delete_mine_message, Toast.LENGTH_SHORT).show()
                                        // Unlike the ordinary delete path there is no single-item
                                        // check here; the empty view is shown only when mList is
                                        // already empty.
                                        if (mList != null && mList.isNotEmpty()) {
                                            val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                                            if (refreshLayout != null) {
                                                mAdapter.removeAt(selectedFeed)
                                            }
                                        } else {
                                            requireView().findViewById<View>(R.id.layout_exception).visibility = View.VISIBLE
                                        }
                                    }
                                }

                                override fun onErrorReceived(errMsg : String) {
                                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show()
                                }
                            })
                        }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
            }
        }
    }


    private fun appendFeeds(list : List<Feed>) {
        mAdapter.addDataSet(totalItemColumn, list)
    }

    /**
     * Must be assigned by initMoreListener before initRecyclerView passes it to the adapter, which
     * initData guarantees by calling initViews before loadFeeds.
     */
    private lateinit var moreClickListener : FeedFragment.FeedItemListener
    private fun initMoreListener() {
        moreClickListener = object : FeedFragment.FeedItemListener {
            // Un-liking from this screen removes the row at once; a false return from removeAt is
            // treated as the list having no rows left, so the empty view is shown.
            override fun onItemClickLike(feed : Feed) {
                //좋아요를 해제하면 리스트에서 알아서 나가야 한다.

                if (!mAdapter.removeAt(feed))
                {
                    requireView().findViewById<View>(R.id.layout_exception).visibility = View.VISIBLE
                }
            }

            override fun onItemClickMore(feed : Feed) {
                // Stored first because every dialog listener reads selectedFeed rather than
                // receiving the feed.
                selectedFeed = feed

                // 내 피드
                val dlg = if (feed.userNo.equals(Auth.getLoginUserInfo(context).userNo)) {
                    // Only a feed owned by the user with lesson, best and ghost flags all "N" gets
                    // the ordinary menu; for example nasmoBestYn "Y" selects the lesson menu
                    // instead.
                    if (feed.nasmoLessonYn.equals("N", ignoreCase = true) && feed.nasmoBestYn.equals("N", ignoreCase = true) && feed.ghostYn.equals("N", ignoreCase = true)) {
                        CommonListDialog(context, null, R.array.feedListMoreMine, myFeedDialog)
                    } else
                        CommonListDialog(context, null, R.array.feedListMoreMineLesson, lessonFeedDialog)

                } else {
                    CommonListDialog(context, null, R.array.feedDetailMoreOther, otherFeedDialog)
                }
                dlg.show()
            }
        }
    }

    /**
     * Set only in onItemClickMore, so it is initialized before any menu listener that reads it can
     * run.
     */
    lateinit var selectedFeed : Feed

    lateinit var mList : List<Feed>
    lateinit var mAdapter : FeedListAdapter
    lateinit var service : MobileApiService

    /**
     * True selects first-page mode in loadFeeds and lets initRecyclerView build the list once;
     * onRefresh sets it back to true.
     */
    var isFirstRequest = true
    /**
     * Paging cursor: the likeNo of the last received feed, or -1 when no further page should be
     * requested.
     */
    var lastNo = -1
    /**
     * Page size sent with every feedMyLike request.
     */
    val MIN_COUNT = 10
    lateinit var feedManager : FeedManager

    /**
     * Views go first because the first-page callback calls initRecyclerView, which needs
     * moreClickListener.
     */
    private fun initData() {
        initViews()
        loadFeeds()
    }

    private fun initRecyclerView() {
        // Cleared straight away so each first-page response builds the adapter only once; after a
        // refresh the adapter is rebuilt around the new mList.
        if (isFirstRequest) {
            isFirstRequest = false
            if (mList.isNotEmpty()) {
                val linearLayoutManager = LinearLayoutManager(context)
                val recyclerView = requireView().findViewById<GRecyclerView>(R.id.recycler_view)
                // A fresh adapter is created here on every rebuild, which replaces the one used by
                // the item and menu listeners.
                recyclerView.removeAllViews()
                recyclerView.setScrollVerticalVelocity(0.6f)
                mAdapter = FeedListAdapter(context, mList, moreClickListener)
                requireView().findViewById<GRecyclerView>(R.id.recycler_view).layoutManager = linearLayoutManager
                requireView().findViewById<GRecyclerView>(R.id.recycler_view).adapter = mAdapter
                // The endless-scroll listener is attached only when the first page had items, so
                // an empty first result never triggers next-page loads.
                recyclerView.setOnScrollListener(object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
                    override fun onLoadMore(page : Int, totalItemsCount : Int, recyclerView : RecyclerView?) {
                        isFirstRequest = false
                        // Remembers how many items are loaded so appendFeeds can hand the count to
                        // the adapter with the next page.
                        totalItemColumn = totalItemsCount
                        loadFeeds()
                    }
                })
                val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                refreshLayout?.visibility = View.VISIBLE
                val feedEmptyView = requireView().findViewById<View>(R.id.layout_exception)
                feedEmptyView?.visibility = View.GONE
            } else {
                val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                if (refreshLayout != null) {
                    refreshLayout.visibility = View.GONE
                }
                val feedEmptyView = requireView().findViewById<View>(R.id.layout_exception)
                feedEmptyView?.visibility = View.VISIBLE
            }
        }
    }

    private fun initViews() {
        initMoreListener()
        (requireView().findViewById(R.id.refresh_layout) as SwipeRefreshLayout).setOnRefreshListener { onRefresh(this@MyLikeFragment) }


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_my_like, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Service, manager and an empty mList are set before initData because loadFeeds uses the
        // service at once and its failure path reads mList.
        service = ApiClientFactory.getApiBuilder(context).create(MobileApiService::class.java)
        feedManager = FeedManager.getInstance(context)
        mList = ArrayList<Feed>()
        initData()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Resets first-page mode and the cursor, so loadFeeds requests the first page again and
     * initRecyclerView rebuilds the list.
     */
    private fun onRefresh(fragment : MyLikeFragment) {
        fragment.isFirstRequest = true
        fragment.lastNo = -1
        loadFeeds()
    }

    fun loadFeeds() {
        //내가 좋아요 한 피드 받기
        if (isFirstRequest) {
            // The first page is requested with a null cursor.
            service.feedMyLike(MIN_COUNT, null).enqueue(object : Callback<FeedListResult> {
                override fun onResponse(call: Call<FeedListResult>?, response: Response<FeedListResult>?) {
                    if (response!!.isSuccessful) {
                        if (response.body()!!.results.result.feedList != null && response.body()!!.results.result.feedList.size > 0) {
                            mList = response.body()!!.results.result.feedList
                            // For example, if the last feed has likeNo 457, the next page is
                            // requested as feedMyLike(10, 457).
                            lastNo = mList[mList.size - 1].likeNo
                            for (feed in mList) {
                                // Every returned feed is marked liked, since this list holds only
                                // the user's liked feeds.
                                feed.likeYn = "Y"
                            }
                        } else {
                            lastNo = -1
                            mList = ArrayList<Feed>()
                        }
                        // The response can arrive after the view is destroyed, so the list is
                        // built only while a view exists.
                        if (view != null) initRecyclerView()
                    }
                    // The spinner is stopped on every response, including unsuccessful HTTP codes
                    // that leave the list untouched.
                    stopRefreshing()
                }

                override fun onFailure(call: Call<FeedListResult>?, t: Throwable?) {
                    // On failure the list is built from whatever mList holds; on the first load
                    // that is the empty list from onViewCreated, so the empty view appears.
                    if (view != null) initRecyclerView()
                    stopRefreshing()
                }
            })
        } else {
            // With lastNo at -1 no request is sent; an empty page sets it to -1, which ends paging
            // until the next refresh.
            if (lastNo != -1) {
                service.feedMyLike(MIN_COUNT, lastNo).enqueue(object : Callback<FeedListResult> {
                    override fun onResponse(call: Call<FeedListResult>?, response: Response<FeedListResult>?) {
                        if (response!!.isSuccessful) {
                            if (response.body()?.results?.result?.feedList != null && response.body()!!.results.result.feedList.size > 0) {
                                lastNo = response.body()!!.results.result.feedList[response.body()!!.results.result.feedList.size - 1].likeNo
                                var list : List<Feed> = ArrayList()
                                list = response.body()!!.results.result.feedList
                                for (feed in list) {
                                    feed.likeYn = "Y"
                                }

                                if (list.size > 0) {
                                    // Only later pages are passed to
                                    // feedManager.addFeedProfileList; the first page is not.
                                    feedManager.addFeedProfileList(context, list)
                                    appendFeeds(list)
                                }

                            } else {
                                lastNo = -1
                            }
                        }
                        stopRefreshing()
                    }

                    override fun onFailure(call: Call<FeedListResult>?, t: Throwable?) {
                        stopRefreshing()
                    }

                })
            }
        }

    }

    /**
     * Any Throwable is caught because requireView throws when the fragment has no view, for
     * example when a late response arrives after the view is gone.
     */
    private fun stopRefreshing() {
        try {
            val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            if (refreshLayout != null) {
                refreshLayout.isRefreshing = false
            }

        } catch (e : Throwable) {
            e.printStackTrace()
        }
    }

    override fun getTabTitle() : String {
        // The title comes from the application object, so it can be read without the fragment
        // being attached.
        return CalvotoApplication.get().getString(R.string.str_my_profile_tab_like)
    }

    fun setScrollPositionTop() {
        // Needs the fragment's view; calling it before onCreateView or after the view is destroyed
        // throws from requireView.
        requireView().findViewById<GRecyclerView>(R.id.recycler_view).scrollToPosition(0)
    }
}
