/*
 * Shows one user's feed posts as a paged list inside a profile screen, with an action menu for
 * each post. After the view is created, the user number is read from the arguments, the menu
 * listeners are built, and loadFeeds asks the API for the first MIN_COUNT posts with no cursor.
 * That response fills mList, and initRecyclerView builds the adapter once, guarded by
 * isFirstRequest. Later pages are requested by the endless scroll listener, using lastNo (the
 * feedNo of the last post received) as the cursor; -1 means there is nothing more to fetch. Each
 * loaded list is also stored in FeedManager, and checkNewData later reads FeedManager's modified
 * list to update the screen.
 */
package com.calvoto.android.ui.profile

import android.content.DialogInterface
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
import com.calvoto.android.common.view.CommonListDialog.ItemClickListener
import com.calvoto.android.component.GRecyclerView
import com.calvoto.android.feed.activity.FeedWriteActivity
import com.calvoto.android.feed.adapter.FeedListAdapter
import com.calvoto.android.feed.model.Feed
import com.calvoto.android.feed.response.FeedListResult
import com.calvoto.android.main.fragment.FeedFragment.FeedItemListener
import com.calvoto.android.manager.FeedManager
import com.calvoto.android.manager.FeedManager.FeedResultListener
import com.calvoto.android.network.ApiClientFactory
import com.calvoto.android.network.GZApiService
import com.calvoto.android.support.EndlessRecyclerViewScrollListener
import com.calvoto.android.ui.golffriend.manager.FriendListManager
import com.calvoto.gzauthlib.Auth
import com.calvoto.gzcomponentmodule.GProgressVerticalLinearLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileFeedFragment : ProfileTabFragment() {
    /**
     * Item count reported by the endless scroll listener at its latest load-more call; appendFeeds
     * uses it as the adapter position where the next page is inserted.
     */
    var totalItemColumn: Int = 0
    /**
     * Handlers for the three action menus, assigned in initViews. They stay null until then, and
     * createMoreClickListener passes them to the dialog it opens.
     */
    private var moreMineListener: CommonListDialog.ItemClickListener? = null
    private var moreOtherListener: CommonListDialog.ItemClickListener? = null
    private var moreMineLessonListener: CommonListDialog.ItemClickListener? = null
    /**
     * Passed to the adapter so that each row's more button reaches onItemClickMore. It must be
     * assigned by createMoreClickListener before initRecyclerView builds the adapter, or reading
     * this lateinit field throws.
     */
    private lateinit var mMoreClickListener: FeedItemListener
    lateinit var feedManager: FeedManager
    lateinit var mAdapter: FeedListAdapter
    /**
     * Posts currently shown. After the first page it is the list object that was handed to the
     * adapter constructor.
     */
    var mList: ArrayList<Feed> = arrayListOf()
    /**
     * Post whose more button was tapped last. Every menu handler acts on it, and reading it before
     * any tap throws because it is lateinit.
     */
    lateinit var selectedFeed: Feed
    lateinit var service: GZApiService
    /**
     * True while the next loadFeeds call should fetch the first page with no cursor and let
     * initRecyclerView build the list; initRecyclerView sets it back to false.
     */
    var isFirstRequest = true
    /**
     * Paging cursor: the feedNo of the last post received, or -1 when nothing more should be
     * loaded (no page yet, an empty page or a missing result).
     */
    var lastNo = -1
    /**
     * Number of posts requested per page.
     */
    val MIN_COUNT: Int = 10

    /**
     * Profile owner whose posts are listed. It is compared with the logged-in user's number to
     * choose the menu and the FeedManager list.
     */
    var userNo = -1

    companion object {
        /**
         * Argument key for the profile owner's user number; initData requires the arguments bundle
         * to be present.
         */
        const val EXTRA_KEY_USER_NO = "extraUserNo"
    }

    /**
     * Inflates the layout, hands its progress layout to the host activity, then has the activity
     * wire its click listeners. Both casts require the fragment to be hosted by
     * ProfileFeedActivity and throw otherwise.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_my_feed, container, false)

        val activity = this.activity as ProfileFeedActivity
        val layoutProgressLinear = view.findViewById<GProgressVerticalLinearLayout>(R.id.layout_progressLinear)
        activity.layoutProgressLinear = layoutProgressLinear

        (this.activity as ProfileFeedActivity).initOnClickListener()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The API service and the feed manager are created before initData, because loadFeeds and
        // the menu handlers read both lateinit fields.
        service = ApiClientFactory.getApiBuilder(context).create(GZApiService::class.java)
        feedManager = FeedManager.getInstance(context)

        initData()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initData() {
        // arguments!! throws if the fragment was created without a bundle; a bundle without the
        // key makes getInt return 0, not -1.
        userNo = arguments!!.getInt(ProfileFeedFragment.EXTRA_KEY_USER_NO)
        // Views and listeners are set up before the first request, so mMoreClickListener exists by
        // the time the response builds the adapter.
        initViews()

        loadFeeds()
    }

    private fun initViews() {
        createMoreClickListener()


        // Pull-to-refresh resets paging and reloads the first page.
        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            refreshData()
        })


        // Menu for the user's own ordinary posts. The position constants must follow the item
        // order of the feedListMoreMine array.
        moreMineListener = object : ItemClickListener {
            private val authModifyPosition = 0
            private val editPosition = 1
            private val deletePosition = 2
            override fun onClickPosition(position: Int) {
                if (position == authModifyPosition) {
                    // Requests an authority change for the selected post; on success only a toast
                    // is shown, and the list is left unchanged.
                    feedManager.requestFeedAuthModify(context,selectedFeed, object: FeedResultListener {
                        override fun onErrorReceived(errMsg: String) {
                            // Errors are shown with the application's context instead of the
                            // fragment's.
                            Toast.makeText(CalvotoApplication.get(), errMsg, Toast.LENGTH_SHORT)
                                .show()
                        }

                        override fun onResult(isSuccess: Boolean) {
                            if (isSuccess) {
                                Toast.makeText(
                                    context,
                                    R.string.str_feed_modify_auth_success,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    })
                } else if (position == editPosition) {
                    // Opens the editor on the selected post, started for a result.
                    FeedWriteActivity.invokeForResult(
                        context,
                        selectedFeed
                    )
                } else if (position == deletePosition) {
                    // The delete request is sent only after the user confirms; cancel just closes
                    // the dialog.
                    val builder = AlertDialogBuilder(context)
                        .setMessage(R.string.str_feed_remove_popup_message)

                    builder.setPositiveButton(
                        R.string.done, DialogInterface.OnClickListener { dialog, which ->
                            feedManager.requestFeedDelete(context,selectedFeed, object: FeedResultListener {
                                override fun onErrorReceived(errMsg: String) {
                                    Toast.makeText(CalvotoApplication.get(), errMsg, Toast.LENGTH_SHORT)
                                        .show()
                                }

                                override fun onResult(isSuccess: Boolean) {
                                    if (isSuccess) {
                                        Toast.makeText(
                                            context,
                                            R.string.str_feed_delete_mine_message,
                                            Toast.LENGTH_SHORT
                                        ).show()

                                        //모든피드 삭제시 emptyLyout노출시키기 위해서.
                                        if (mList != null && mList.size > 0) {
                                            // When one row is left, the empty view is shown before
                                            // the row is removed, because the list will be empty
                                            // afterwards.
                                            if (mList.size == 1) {
                                                setEmptyViewVisible(true)
                                            }
                                            // The row is removed from the adapter only while the
                                            // refresh layout is still found in the view.
                                            if (view!!.findViewById<View>(R.id.refresh_layout) != null) {
                                                mAdapter!!.removeAt(selectedFeed)
                                            }
                                        } else {
                                            // A list that is already empty also shows the empty
                                            // view.
                                            setEmptyViewVisible(true)
                                        }
                                    }
                                }
                            })
                        }
                    )
                        .setNegativeButton(
                            R.string.cancel,
                            null
                        ).show()
                }
            }
        }

        // Menu for posts written by another user: position 0 reports the post and position 1
        // reports its author. The constants must match the order of the feedDetailMoreOther array.
        moreOtherListener = object : ItemClickListener {
            private val reportPosition = 0
            private val reportFriendPosition = 1
            override fun onClickPosition(position: Int) {
                if (position == reportPosition) {
                    feedManager.requestFeedReport(context,selectedFeed, object: FeedResultListener {
                        override fun onErrorReceived(errMsg: String) {
                            Toast.makeText(CalvotoApplication.get(), errMsg, Toast.LENGTH_SHORT)
                                .show()
                        }

                        // A reported post is removed from this list the same way as a deleted one;
                        // the confirmation toast is shown afterwards.
                        override fun onResult(isSuccess: Boolean) {
                            if (isSuccess) {

                                if (mList != null && mList.size > 0) {
                                    // 한개 일경우 emptyView 노출
                                    if (mList.size == 1) {
                                        setEmptyViewVisible(true)
                                    }

                                    if (view!!.findViewById<View>(R.id.refresh_layout) != null) {
                                        mAdapter!!.removeAt(selectedFeed)
                                    }
                                } else {
                                    setEmptyViewVisible(true)
                                }
                                Toast.makeText(
                                    CalvotoApplication.get(),
                                    R.string.str_feed_report_toast_confirm,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }
                    })
                } else if (position == reportFriendPosition) {
                    // Reports the selected post's author, identified by its userNo, through
                    // FriendListManager. context!! throws if the fragment is detached when the
                    // item is tapped.
                    FriendListManager.getInstance(context!!).reportFriend(
                        selectedFeed.userNo,
                        context!!,
                        object : FriendListManager.Companion.FriendReportCallback {
                            override fun onErrorReceived(errMsg: String) {
                                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show()
                            }

                            override fun onResult(isSucess: Boolean) {
                                if (isSucess) {
                                    // requireActivity throws if the callback arrives after the
                                    // fragment has left its activity.
                                    Toast.makeText(
                                        requireActivity(),
                                        "신고 되었습니다",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                            }
                        })
                }
            }
        }

        // Menu for the user's own lesson, best or ghost posts: position 0 reopens the post in the
        // editor in best-lesson mode, and position 1 deletes it.
        moreMineLessonListener = object : ItemClickListener {
            private val bestLessonPosition = 0
            private val deletePosition = 1
            override fun onClickPosition(position: Int) {
                if (position == bestLessonPosition) {
                    FeedWriteActivity.invokeWithBestLessonNasmo(
                        context,
                        selectedFeed
                    )
                } else if (position == deletePosition) {
                    val builder = AlertDialogBuilder(context)
                    // Ghost posts (ghostYn "Y", any case) get the round-delete message; all other
                    // posts get the general removal message.
                    var dialogContent: String = getString(R.string.str_feed_remove_popup_message)
                    if (selectedFeed.ghostYn.equals("Y", ignoreCase = true)) {
                        dialogContent =
                            getString(R.string.str_alert_msg_gf_round_delete)
                    }

                    builder.setMessage(dialogContent).setPositiveButton(
                        R.string.done,
                        DialogInterface.OnClickListener { dialog, which ->
                            feedManager.requestFeedDelete(CalvotoApplication.get(),selectedFeed, object: FeedResultListener {
                                override fun onErrorReceived(errMsg: String) {
                                    Toast.makeText(CalvotoApplication.get(), errMsg, Toast.LENGTH_SHORT)
                                        .show()
                                }

                                override fun onResult(isSuccess: Boolean) {
                                    if (isSuccess) {
                                        Toast.makeText(
                                            CalvotoApplication.get(),
                                            R.string.str_feed_delete_mine_message,
                                            Toast.LENGTH_SHORT
                                        ).show()

                                        //모든피드 삭제시 emptyLyout노출시키기 위해서.
                                        if (mList != null && mList.size > 0) {
                                            // This path has no one-row check, so the empty view is
                                            // shown only when mList is already empty.
                                            if (view!!.findViewById<View>(R.id.refresh_layout) != null) {
                                                mAdapter!!.removeAt(selectedFeed)
                                            }
                                        } else {
                                            setEmptyViewVisible(true)
                                        }
                                    }
                                }
                            })
                        }
                    )
                        .setNegativeButton(
                            R.string.cancel,
                            null
                        ).show()
                }
            }
        }
    }

    /**
     * Fetches either the first page (isFirstRequest) or the page after lastNo. Each response
     * updates lastNo, FeedManager and the list; each first-page completion and each paged
     * completion ends by stopping the refresh spinner.
     */
    private fun loadFeeds() {
        if (isFirstRequest) {
            // First page: a null cursor requests the first MIN_COUNT posts.
            var call = service.feedUserProfile(userNo, MIN_COUNT, null)
            call.enqueue(object : Callback<FeedListResult> {
                override fun onResponse(call: Call<FeedListResult>?, response: Response<FeedListResult>?) {
                    // The response can arrive after the view is destroyed; returning early keeps
                    // the view!! calls further on from throwing.
                    if (view == null) return
                    if (response!!.isSuccessful()) {
                        // response!! and body()!! throw on a null response or body. A response
                        // that is not successful skips list building and only stops the spinner.
                        val result = response.body()!!.results.result

                        if (result.feedList != null) {
                            if (!(result.feedList == null || result.feedList.size <= 0)) {
                                // The API list becomes mList directly; the cast assumes it is an
                                // ArrayList.
                                mList = result.feedList as ArrayList<Feed>
                                if (!mList.isEmpty()) {
                                    // The own profile and another user's profile are stored in
                                    // separate FeedManager lists. This is the same own/other split
                                    // checkNewData uses when it picks profileType 1 or 3.
                                    if (userNo != Auth.getLoginUserInfo(getContext()).userNo) {
                                        feedManager.setFeedProfileTargetList(getContext(),mList)
                                    } else {
                                        feedManager.setFeedProfileList(getContext(),mList)
                                    }
                                }
                                // Example: a page with feedNo 90 down to 81 gives lastNo 81, which
                                // is sent as the cursor for the next page.
                                lastNo = mList[mList.size - 1].feedNo
                            } else {
                                // 한개도 없을경우
                                lastNo = -1
                            }
                        }else{
                            lastNo = -1
                        }
                        initRecyclerView()
                    }
                    stopRefreshing()
                }

                override fun onFailure(call: Call<FeedListResult>?, t: Throwable?) {
                    if (view == null) return
                    // On failure the list is still built from whatever mList holds, so a failed
                    // first load shows the empty view.
                    initRecyclerView()
                    stopRefreshing()
                }
            })
        } else {
            // When lastNo is -1 the end was reached, so no request is sent.
            if (lastNo != -1) {
                var call = service.feedUserProfile(userNo, MIN_COUNT, lastNo)
                call.enqueue(object : Callback<FeedListResult>{
                    override fun onResponse(call: Call<FeedListResult>?, response: Response<FeedListResult>?) {
                        // This callback has no view check; stopRefreshing copes with a missing
                        // view by catching the exception.
                        if (response!!.isSuccessful()) {
                            val result = response.body()?.results?.result
                            if (result != null) {
                                if (result.feedList != null) {
                                    if (result.feedList.size > 0) {
                                        // The cursor moves to this page's last post: a page ending
                                        // at feedNo 71 makes the next call send 71.
                                        lastNo = result.feedList.get(result.feedList.size - 1).feedNo
                                        var addList: List<Feed>? = ArrayList<Feed>()
                                        addList = result.feedList
                                        if (addList != null && addList.size > 0) {
                                            if (userNo != Auth.getLoginUserInfo(getContext()).userNo) {
                                                feedManager.setFeedProfileTargetList(getContext(),mList)
                                            } else {
                                                feedManager.setFeedProfileList(getContext(),mList)
                                            }
                                            // The adapter inserts the new posts at
                                            // totalItemColumn.
                                            appendFeeds(addList)
                                        }
                                    } else {
                                        // An empty page sets lastNo to -1, so no further pages are
                                        // requested.
                                        lastNo = -1
                                    }
                                }else{
                                    lastNo = -1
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
     * Builds the list once per first-page load. While isFirstRequest is false, calls do nothing,
     * until refreshData or checkNewData sets it again.
     */
    private fun initRecyclerView() {
        if (isFirstRequest) {
            isFirstRequest = false
            // With posts, a new adapter and scroll listener replace any earlier ones. With none,
            // the refresh layout is hidden and the empty view is shown.
            if (mList != null && mList!!.isNotEmpty()) {
                val context = getContext()

                val linearLayoutManager: LinearLayoutManager =
                    LinearLayoutManager(getContext())

                val recyclerView = view!!.findViewById<GRecyclerView>(R.id.recycler_view)
                recyclerView.removeAllViews()
                recyclerView.setScrollVerticalVelocity(0.6f)
                // The adapter receives mList and mMoreClickListener, so each row's more button
                // opens the menus built in initViews.
                mAdapter =
                    FeedListAdapter(context, mList as ArrayList<Feed>, mMoreClickListener)
                recyclerView.setLayoutManager(linearLayoutManager)
                recyclerView.setAdapter(mAdapter)

                recyclerView.setOnScrollListener(object :
                    EndlessRecyclerViewScrollListener(linearLayoutManager) {
                    // Called by the endless scroll listener. The reported item count becomes the
                    // insertion position for the next page, and loadFeeds takes the cursor branch
                    // because isFirstRequest is false.
                    override fun onLoadMore(
                        page: Int,
                        totalItemsCount: Int,
                        view: RecyclerView?
                    ) {
                        isFirstRequest = false
                        totalItemColumn = totalItemsCount
                        loadFeeds()
                    }
                })


                setEmptyViewVisible(false)
                view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.setVisibility(View.VISIBLE)
            } else {
                view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.setVisibility(View.GONE)
                setEmptyViewVisible(true)
            }
        }
    }

    /**
     * Builds the row callback that records the tapped post in selectedFeed and opens one of three
     * menus.
     */
    private fun createMoreClickListener() {
        mMoreClickListener = object : FeedItemListener {
            override fun onItemClickMore(feed: Feed) {
                selectedFeed = feed

                var dialog: CommonListDialog

                // An own post with nasmoLessonYn, nasmoBestYn and ghostYn all "N" (any case) gets
                // the edit menu. An own post with any of them not "N" gets the lesson menu. A post
                // by anyone else gets the report menu. Example: an own post with ghostYn "Y" opens
                // feedListMoreMineLesson.
                if (feed.userNo == Auth.getLoginUserInfo(getContext()).userNo) {
                    if (feed.nasmoLessonYn.equals("N", ignoreCase = true) && feed.nasmoBestYn.equals(
                            "N",
                            ignoreCase = true
                        )
                        && feed.ghostYn.equals("N", ignoreCase = true)
                    ) {
                        dialog =
                            CommonListDialog(
                                context,
                                null,
                                R.array.feedListMoreMine,
                                moreMineListener
                            )
                    } else {
                        dialog = CommonListDialog(
                            context,
                            null,
                            R.array.feedListMoreMineLesson,
                            moreMineLessonListener
                        )
                    }
                } else {
                    dialog = CommonListDialog(
                        context,
                        null,
                        R.array.feedDetailMoreOther,
                        moreOtherListener
                    )
                }
                dialog.show()
            }

            // Likes are not handled on this screen.
            override fun onItemClickLike(feed: Feed) {
            }
        }
    }

    /**
     * The show path copes with a layout that lacks the empty view. The hide path calls
     * setVisibility directly, so it throws if findViewById returns null.
     */
    private fun setEmptyViewVisible(setShow: Boolean) {
        if (setShow) {
            val emptyView: View? = view!!.findViewById<View>(R.id.layout_exception_other) // emptyview와 outside view
            emptyView?.setVisibility(View.VISIBLE)
        } else {
            view!!.findViewById<View>(R.id.layout_exception_other).setVisibility(View.GONE)
        }
    }

    private fun stopRefreshing() {
        // Any exception, including the one view!! throws once the view is gone, is caught and only
        // printed.
        try {
            if (view!!.findViewById<View>(R.id.refresh_layout) != null) {
                view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setRefreshing(false)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Applies changes recorded in FeedManager, using profileType 1 for the user's own profile and
     * 3 for someone else's. If the stored list has the same length as mList, posts are compared
     * pairwise with != and differing ones are replaced in place. Otherwise mList is replaced and
     * the list is rebuilt. Nothing happens until the first page has been processed.
     */
    fun checkNewData() {
        if (!isFirstRequest) {
            if (mList == null) {
                mList = ArrayList()
            }

            var profileType = 1
            // User가 자신이 아닌 타 유저의 프로필을 볼 경우
            if (userNo != Auth.getLoginUserInfo(context).userNo) {
                profileType = 3
            }

            if (feedManager.isModified(context, profileType)) {
                val modifyList : List<Feed> = feedManager.getModifiedFeedList(context, profileType)

                if (mList.size == modifyList.size) {
                    val listSize = mList.size
                    var modifiedPos = -1
                    for (i in 0..listSize-1) {
                        val oriFeed : Feed = mList.get(i)
                        val modifyFeed : Feed = modifyList.get(i)

                        // Example: if the posts at indexes 2 and 5 differ, both are replaced in
                        // mList, but notifyItemChanged receives only 5, the last index found.
                        if (oriFeed != modifyFeed) {
                            // row data replace
                            mList.set(i, modifyFeed)
                            modifiedPos = i
                        }
                    }
                    if (modifiedPos != -1) {
                        mAdapter.notifyItemChanged(modifiedPos)
                    }
                } else {
                    // 데이터 갯수가 변경된 경우 Refresh 처리 한다.
                    mList.clear()
                    mList.addAll(modifyList)

                    // Setting isFirstRequest lets initRecyclerView run again. It creates a new
                    // adapter over the replaced mList, or shows the empty view if the list is now
                    // empty.
                    isFirstRequest = true

                    initRecyclerView()
                }
            }
        }
    }

    /**
     * Title of this profile tab, read from the application's string resources.
     */
    override fun getTabTitle(): String {
        return CalvotoApplication.get().getString(R.string.str_my_profile_tab_feed)
    }

    /**
     * Clears the cursor and reloads the first page; the response then rebuilds the list through
     * initRecyclerView.
     */
    fun refreshData() {
        isFirstRequest = true
        lastNo = -1
        loadFeeds()
    }

    /**
     * This is reached only through paging. Paging needs a non-empty first page, and in that case
     * initRecyclerView has already created mAdapter.
     */
    private fun appendFeeds(feedsToAppend: List<Feed>) {
        mAdapter!!.addDataSet(totalItemColumn, feedsToAppend)
    }

    /**
     * Scrolls the list back to its first row.
     */
    fun setScrollPositionTop() {
        view!!.findViewById<GRecyclerView>(R.id.recycler_view).scrollToPosition(0)
    }
}
