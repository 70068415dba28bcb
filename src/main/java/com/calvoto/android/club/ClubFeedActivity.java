/*
 * Shows one club's feed timeline as an endlessly scrolling list. onCreate binds views and builds
 * the API service, then initData reads the club number from the launch URI, clears stored club
 * data and asks for the user's member grade; that reply sets isClubMember and then triggers
 * loadFeeds. loadFeeds fetches a first page and then further pages keyed by the last feed number,
 * filters each page through FeedManager, saves it there and hands it to initViews or the adapter.
 * On resume and after a video upload, refreshModifiedFeeds pulls FeedManager's modified club list
 * back onto the screen. Per-feed menus act on selectedFeed, set when a feed's more button is
 * tapped.
 */
package com.calvoto.android.club;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.calvoto.android.R;
import com.calvoto.android.club.response.ClubMemberResult;
import com.calvoto.android.common.view.AlertDialogBuilder;
import com.calvoto.android.common.view.CommonListDialog;
import com.calvoto.android.common.view.GVideoUploadActivity;
import com.calvoto.android.feed.activity.FeedWriteActivity;
import com.calvoto.android.feed.adapter.FeedListAdapter;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.response.FeedListResult;
import com.calvoto.android.main.fragment.FeedFragment;
import com.calvoto.android.manager.FeedManager;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.support.EndlessRecyclerViewScrollListener;
import com.calvoto.android.support.video.recoding.videoencoding.VideoEncodingManager;
import com.calvoto.gzauthlib.Auth;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClubFeedActivity extends GVideoUploadActivity implements VideoEncodingManager.UploadCallback
{

    /**
     * Public Glide request manager tied to this activity's lifecycle; set in onCreate.
     */
    public RequestManager requestManager;
    @BindString(R.string.title_club_feed) String mTitle;
    @BindView(R.id.tool_bar) Toolbar mToolbar;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.layout_recycler_view) CoordinatorLayout mLayoutList;
    @BindView(R.id.layout_exception) LinearLayout mLayoutException;
    @BindView(R.id.tv_exception) TextView mTvException;
    @BindView(R.id.refresh_layout) SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.btn_float) FloatingActionButton mBtnFloat;
    @BindView(R.id.btn_write) TextView mTvBtnWrite;
    /**
     * Item callbacks handed to each new FeedListAdapter; rebuilt by initDialogListeners on every
     * initViews call.
     */
    public FeedFragment.FeedItemListener mListener;
    /**
     * Feed number of the last item of the most recent raw page, sent as the cursor for the next
     * request; -1 means there are no more pages, so loadFeeds only stops the refresh indicator.
     */
    private int lastFeedNo = -1;
    private MobileApiService apiService;
    /**
     * True until the first-page request is sent, which makes loadFeeds take its first-page branch;
     * a swipe refresh sets it back to true. While it is true, onResume skips refreshModifiedFeeds.
     */
    private boolean firstPagePending = true;
    /**
     * Feeds shown on screen, handed to each new FeedListAdapter in initViews; replaced with a new
     * list on every first-page load.
     */
    private List<Feed> feedList;
    /**
     * Set from the scroll listener's total item count and passed to addDataSet as the position
     * where a later page is inserted.
     */
    private int loadedCount = 0; // 무한 스크롤로 불러온 전체 항목 수
    /**
     * Number of feeds asked for in each timeline request.
     */
    private final int pageSize = 10;
    /**
     * Feed whose more menu was opened last; every menu listener acts on it at click time.
     */
    private Feed selectedFeed;
    private CommonListDialog.ItemClickListener mineMenuListener;
    private CommonListDialog.ItemClickListener otherMenuListener;
    private CommonListDialog.ItemClickListener lessonMenuListener;
    /**
     * Club whose feed is shown; stays 0 unless the launch URI carries a numeric clubNo.
     */
    private int clubNo;
    /**
     * Set from the member-grade reply before the first page loads; when false, fetched feeds get
     * canWriteComment = false and the write buttons stay hidden.
     */
    private boolean isClubMember = false;
    /**
     * Grade that loadClubMemberGrade treats as not a member; any other grade of a returned member
     * counts as membership.
     */
    private final int notMemberGrade = 4;
    /**
     * Created in initViews once there is at least one feed; null until then, which loadFeeds
     * checks before adding a later page.
     */
    private FeedListAdapter feedAdapter;

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only after the first page has been requested; before that there is nothing on screen to
        // sync.
        if (!firstPagePending)
            refreshModifiedFeeds();
    }

    /**
     * Runs only when FeedManager reports a change to club feeds. With equal sizes it compares item
     * by item: a changed feed whose auth is 0 replaces the old one in place, any other changed
     * feed is dropped. Example: three feeds where index 1 now has auth 2; index 1 is set, then
     * removed, and the adapter is told of a removal at 1. A size mismatch replaces the whole list
     * and rebuilds the views.
     */
    private void refreshModifiedFeeds()
    {

        // Guards the size comparison below against a list that was never created.
        if (feedList == null) feedList = new ArrayList<>();
        if (FeedManager.getInstance(getContext()).isModified(getContext(), FeedManager.TYPE_CLUB))
        {
            List<Feed> modifiedFeedList = FeedManager.getInstance(getContext()).getModifiedFeedList(getContext(), FeedManager.TYPE_CLUB);

            if (feedList.size() == modifiedFeedList.size())
            { // 피드 적용.
                // Each differing item is swapped in and then notified or removed. The scan runs
                // from the end, so a removal does not shift indexes that are still to be checked.
                int updated_index = -1;
                for (int i = feedList.size() - 1; i >= 0; i--)
                {
                    Feed originalFeed = feedList.get(i);
                    Feed feed = modifiedFeedList.get(i);
                    // Relies on Feed.equals; items that compare equal are left untouched.
                    if (!originalFeed.equals(feed))
                    { // 클럽이던지 다른내용이 달라지면
                        feedList.set(i, feed); // 수정한 값 셋팅.
                        updated_index = i; // 실제 실제 인덱스 위치.
                        if (feedList.get(updated_index).auth == 0)
                        { // 변경 적용
                            feedAdapter.notifyItemChanged(updated_index);
                        }
                        else
                        { //  모두공개가 된게아니면 , 즉 공개설정의 내용이 다 모두공개가 아니면 리스트에서 제거해야한다.
                            feedList.remove(updated_index);
                            feedAdapter.notifyItemRemoved(updated_index);
                        }
                    }
                }
            }
            else
            { // 길이가 안맞으면 전체 동기화.
                // Full resync: the list is refilled from FeedManager and initViews builds a new
                // adapter over it.
                feedList.clear();
                feedList.addAll(modifiedFeedList);
                initViews();
            }
        }
    }

    /**
     * Builds the three more-menu handlers and the item listener that chooses among them. Called
     * from each initViews, so every new adapter gets freshly built listeners; all of them read
     * selectedFeed when clicked rather than holding a feed of their own.
     */
    private void initDialogListeners()
    {
        // Menu for the user's own ordinary feeds: position 0 changes visibility, 1 opens the
        // editor, 2 confirms and then deletes.
        mineMenuListener = new CommonListDialog.ItemClickListener() {
            private final int firstIndex = 0;
            private final int secondIndex = 1;
            private final int thirdIndex = 2;
            @Override
            public void onClickPosition(int position)
            {

                if (position == firstIndex)
                {
                    FeedManager.getInstance(getContext()).requestFeedAuthModify(getContext(), selectedFeed, new FeedManager.FeedResultListener() {
                        @Override
                        public void onResult(boolean isSuccess)
                        {
                            if (isSuccess)
                            {
                                Toast.makeText(getContext(), R.string.str_feed_modify_auth_success, Toast.LENGTH_SHORT).show();
                                // Checks selectedFeed.auth once the request succeeds; when it is
                                // not 0 the feed is taken off the list, the same rule
                                // refreshModifiedFeeds applies.
                                if (selectedFeed.auth != 0)
                                {
                                    feedAdapter.notifyItemRemoved(feedList.indexOf(selectedFeed));
                                    feedList.remove(feedList.indexOf(selectedFeed));
                                }
                            }
                        }

                        @Override
                        public void onErrorReceived(String errMsg)
                        {
                            Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else if (position == secondIndex)
                {
                    // Club feeds go to the club editor in modify mode with this club's number; all
                    // other feeds use the plain editor.
                    if (selectedFeed != null && selectedFeed.clubFeedYn.equalsIgnoreCase("Y"))
                    {
                        FeedWriteActivity.invokeForResultClub(getContext(), FeedWriteActivity.WRITE_TYPE_MODIFY, selectedFeed, clubNo);
                    }
                    else
                    {
                        FeedWriteActivity.invokeForResult(getContext(), selectedFeed);
                    }
                }
                else if (position == thirdIndex)
                {
                    new AlertDialogBuilder(getContext())
                            .setMessage(R.string.str_feed_remove_popup_message)
                            .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1)
                                {
                                    FeedManager.getInstance(getContext()).requestFeedDelete(getContext(), selectedFeed, new FeedManager.FeedResultListener() {
                                        @Override
                                        public void onResult(boolean isSuccess)
                                        {
                                            if (isSuccess)
                                            {
                                                Toast.makeText(getContext(), R.string.str_feed_delete_mine_message, Toast.LENGTH_SHORT).show();
                                                if (feedList != null && feedList.size() > 0)
                                                { // 리스트가 살아있으면
                                                    feedAdapter.removeAt(selectedFeed);
                                                    // Once the last feed is gone, initViews switches to
                                                    // the empty-state layout.
                                                    if (feedList.size() < 1)
                                                        initViews(); // 그냥 갱신
                                                }
                                                else
                                                    mLayoutException.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        @Override
                                        public void onErrorReceived(String errMsg)
                                        {
                                            Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
                }
            }
        };
        // Menu for other users' feeds: its only action, position 0, reports the feed and on
        // success takes it off the list.
        otherMenuListener = new CommonListDialog.ItemClickListener() {
            private final int index = 0;
            @Override
            public void onClickPosition(int position)
            {
                if (position == index) //신고하기
                {
                    FeedManager.getInstance(getContext()).requestFeedReport(getContext(), selectedFeed, new FeedManager.FeedResultListener() {
                        @Override
                        public void onResult(boolean isSuccess)
                        {
                            if (isSuccess)
                            {
                                if (feedList != null && feedList.size() > 0)
                                {
                                    // Shows the empty-state layout ahead of removing the last
                                    // remaining feed.
                                    if (feedList.size() == 1) mLayoutException.setVisibility(View.VISIBLE);
                                    feedAdapter.removeAt(selectedFeed);
                                }
                                else initViews();
                                Toast.makeText(getContext(), R.string.str_feed_report_toast_confirm, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onErrorReceived(String errMsg)
                        {
                            Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        // Menu for the user's own club or ghost feeds: position 0 edits through the club editor, 1
        // deletes after confirmation, other positions do nothing.
        lessonMenuListener = new CommonListDialog.ItemClickListener() {
            private final int firstIndex = 0;
            private final int secondIndex = 1;
            @Override
            public void onClickPosition(int position)
            {
                if (position != firstIndex)
                {
                    if (position == secondIndex)
                    {
                        AlertDialog.Builder builder = new AlertDialogBuilder(getContext());
                        String gfDeleteMessage = getString(R.string.str_feed_remove_popup_message);
                        // Ghost feeds get their own confirmation text; the delete request that
                        // follows is the same.
                        String alertMessage = (selectedFeed.ghostYn.equalsIgnoreCase("Y"))
                                ? getString(R.string.str_alert_msg_gf_round_delete) : gfDeleteMessage;
                        builder.setMessage(alertMessage).setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1)
                            {
                                FeedManager.getInstance(getContext()).requestFeedDelete(getContext(), selectedFeed, new FeedManager.FeedResultListener() {
                                    @Override
                                    public void onResult(boolean isSuccess)
                                    {
                                        if (isSuccess)
                                        {
                                            Toast.makeText(getContext(), R.string.str_feed_delete_mine_message, Toast.LENGTH_SHORT).show();
                                            feedAdapter.removeAt(selectedFeed);
                                            if (feedList.size() < 1 || feedList == null)
                                                mLayoutException.setVisibility(View.VISIBLE); // 삭제되고 리스트 사이즈가 0이됐는지 체크해서 뷰처리
                                        }
                                    }

                                    @Override
                                    public void onErrorReceived(String errMsg)
                                    {
                                        Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
                    }
                }
                else
                {
                    // Stamps this club's number on the feed before it goes to the club editor.
                    selectedFeed.clubNo = clubNo;
                    FeedWriteActivity.invokeForResultClub(getContext(), FeedWriteActivity.WRITE_TYPE_MODIFY, selectedFeed,clubNo);
                }
            }
        };
        mListener = new FeedFragment.FeedItemListener() {
            @Override
            public void onItemClickLike(Feed feed)
            {
            }

            @Override
            public void onItemClickMore(Feed feed)
            {
                selectedFeed = feed;
                // The feed owner is compared with the logged-in user to pick one of three menus.
                int userNo = Auth.getLoginUserInfo(getContext()).userNo;
                CommonListDialog dialog;
                if (feed.userNo == userNo)
                {
                    if (feed.clubFeedYn.equalsIgnoreCase("Y") || feed.ghostYn.equalsIgnoreCase("Y"))
                    { // 레슨 피드 혹은 고스트 피드
                        dialog = new CommonListDialog(getContext(), null, R.array.feedListMoreMineLesson, lessonMenuListener);
                    }
                    else
                    { // 그 밖의 모든 피드는 동일.
                        dialog = new CommonListDialog(getContext(), null, R.array.feedListMoreMine, mineMenuListener);
                    }

                }
                else
                {
                    dialog = new CommonListDialog(getContext(), null, R.array.feedListMoreOther, otherMenuListener);
                }
                dialog.show();
            }
        };
    }

    /**
     * Chooses its mode from firstPagePending. The first-page request sends no cursor, replaces
     * feedList, saves the page with setFeedClubList and rebuilds the views; later requests send
     * lastFeedNo, save with addFeedClubList and append through the adapter. In both, lastFeedNo
     * comes from the raw page before filtering, so a page that filterUndefinedFeedList empties
     * still moves the cursor and loadFeeds calls itself for the next one. An empty or missing page
     * list sets lastFeedNo to -1, which ends paging.
     */
    private void loadFeeds()
    {

        if (firstPagePending)
        { // 항상 처음에 여기서 클럽 리스트를 가져오는데.
            // Cleared before the request goes out, so any call made meanwhile takes the next-page
            // branch.
            firstPagePending = false;
            apiService.getClubFeedTimeLine(clubNo, pageSize, null).enqueue(new Callback<FeedListResult>() {
                @Override
                public void onResponse(Call<FeedListResult> call, Response<FeedListResult> response)
                {
                    // A missing body only stops the refresh indicator; the list and cursor stay as
                    // they were.
                    if (response.body() == null)
                    {
                        stopRefreshing();
                        return;
                    }
                    if (response.body().results.result.feedList != null && response.body().results.result.feedList.size() > 0)
                    {
                        List<Feed> results = new ArrayList<>();
                        List<Feed> data = response.body().results.result.feedList;
                        if (data.size() > 0 && !isClubMember)
                        {// 클럽에 속하지 않으면
                            // Non-members cannot comment on any fetched feed.
                            for (Feed feed : data) feed.canWriteComment = false;
                        }
                        // Example: a page whose last feed number is 120 makes the next request
                        // send 120 as its cursor.
                        lastFeedNo = data.get(data.size() - 1).feedNo;
                        results = FeedManager.getInstance(getContext()).filterUndefinedFeedList(data);
                        feedList = new ArrayList<>();
                        feedList.addAll(results); // 피드 리스트는 FirstPage인 1일때만 새로 생성되는거라 클럽에서 페이지를 나가기 전까진 계속 남아있음.
                        if (results.size() > 0)
                        { // feed 리스트가 존재하면.
                            FeedManager.getInstance(getContext()).setFeedClubList(getContext(), results);
                            initViews();
                        }
                        else
                        { // 전부 걸러지는 경우
                            // firstPagePending is already false, so this call fetches the next
                            // page with the cursor just set.
                            loadFeeds();
                        }
                    }
                    else
                    {
                        // No feeds at all: initViews shows the empty-state layout.
                        initViews();
                        lastFeedNo = -1;
                    }
                    stopRefreshing();
                }

                @Override
                public void onFailure(Call<FeedListResult> call, Throwable t)
                {
                    stopRefreshing();
                }
            });
        }
        else
        {
            // -1 means the end was reached or nothing is on screen to page from, so no request is
            // sent.
            if (lastFeedNo != -1)
            {
                apiService.getClubFeedTimeLine(clubNo, pageSize, lastFeedNo).enqueue(new Callback<FeedListResult>() {
                    @Override
                    public void onResponse(Call<FeedListResult> call, Response<FeedListResult> response)
                    {
                        if (response.body() == null)
                        {
                            stopRefreshing();
                            return;
                        }
                        if (response.body().results.result.feedList != null && response.body().results.result.feedList.size() > 0)
                        {
                            List<Feed> results = new ArrayList<>();
                            List<Feed> data = response.body().results.result.feedList;
                            if (data.size() > 0 && !isClubMember)
                            {
                                for (Feed feed : data) feed.canWriteComment = false;
                            }
                            lastFeedNo = data.get(data.size() - 1).feedNo;
                            results = FeedManager.getInstance(getContext()).filterUndefinedFeedList(data);
                            if (results.size() > 0)
                            {
                                FeedManager.getInstance(getContext()).addFeedClubList(getContext(), results);
                                // No adapter yet, as when every feed of the first page was
                                // filtered out: the page goes into feedList and initViews builds
                                // the adapter.
                                if (feedAdapter == null)
                                {
                                    feedList.addAll(results);
                                    initViews();
                                }
                                else
                                    feedAdapter.addDataSet(loadedCount, results);
                            }
                            else
                                loadFeeds();
                        }
                        else
                            lastFeedNo = -1;
                        stopRefreshing();
                    }

                    @Override
                    public void onFailure(Call<FeedListResult> call, Throwable t)
                    {
                        stopRefreshing();
                    }
                });
            }
            else
                stopRefreshing();
        }

    }

    /**
     * Asks for the user's grade in this club and then calls loadFeeds whether the reply succeeds,
     * has no body or fails, so isClubMember is settled before feeds are marked. Only a returned
     * member whose grade is not notMemberGrade counts; otherwise the empty-state text becomes the
     * not-member message and the write button is hidden. On failure or an empty body, isClubMember
     * keeps its current value.
     */
    private void loadClubMemberGrade()
    {
        apiService.getClubMemeberGrade(clubNo).enqueue(new Callback<ClubMemberResult>() {
            @Override
            public void onResponse(Call<ClubMemberResult> call, Response<ClubMemberResult> response)
            {
                if (response.body() == null)
                {
                    loadFeeds();
                    return;
                }
                if (response.body().results.result.clubMember != null && response.body().results.result.clubMember.grade != notMemberGrade)
                {
                    isClubMember = true;
                }
                else
                {
                    mTvException.setText(getString(R.string.str_exception_club_not_member));
                    mTvBtnWrite.setVisibility(View.GONE);
                    isClubMember = false;
                }
                loadFeeds();
            }

            @Override
            public void onFailure(Call<ClubMemberResult> call, Throwable t)
            {
                loadFeeds();
            }
        });
    }

    /**
     * Turns off the swipe-refresh spinner if it is showing; any Throwable is printed and
     * swallowed, so the network callbacks can call it without a guard of their own.
     */
    private void stopRefreshing()
    {
        try
        {
            if (mRefreshLayout.isRefreshing())
            {
                mRefreshLayout.setRefreshing(false);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the toolbar, reads clubNo from the launch URI, starts from an empty feedList and clears
     * FeedManager's stored club data, then starts the member-grade request that leads to the first
     * feed load.
     */
    private void initData()
    {
        setToolbar(mToolbar, mTitle, false);
        //접근방식 커스텀 스킴 / 앱링크
        final Intent intent = getIntent();
        if (intent.getData() != null)
        {
            final Uri data = intent.getData();
            // The club number comes from the "clubNo" query parameter of a custom-scheme or
            // app-link URI. If it is absent or not numeric, clubNo stays 0.
            try
            {
                if (data.getQueryParameter("clubNo") != null) clubNo = Integer.valueOf(data.getQueryParameter("clubNo"));
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        feedList = new ArrayList<>();
        FeedManager.getInstance(getContext()).removeClubData();
        loadClubMemberGrade();
        // Progress layout field inherited from GVideoUploadActivity, looked up here after the
        // content view is set.
        layoutProgressLinear = findViewById(R.id.layout_progressLinear);
        initOnClickListener();
    }

    /**
     * Rebuilds the list screen from feedList. With feeds it makes a new layout manager, adapter
     * and endless scroll listener and shows the list; when empty it hides the floating button,
     * shows the empty-state layout and sets lastFeedNo to -1. The refresh and write-button
     * listeners are set in either case.
     */
    private void initViews()
    {
        // Listeners are rebuilt first so the new adapter receives the current mListener.
        initDialogListeners();
        if (feedList != null && feedList.size() > 0)
        {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            mRecyclerView.removeAllViews();
            mRecyclerView.setLayoutManager(linearLayoutManager);
            feedAdapter = new FeedListAdapter(getContext(), feedList, mListener);
            mRecyclerView.setAdapter(feedAdapter);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view)
                {
                    // The scroll listener's item count becomes the position where addDataSet
                    // places the next page.
                    loadedCount = totalItemsCount;
                    loadFeeds();
                }
            });
            mLayoutList.setVisibility(View.VISIBLE);
            // Only members get the floating write button.
            if (isClubMember) mBtnFloat.show();
            mLayoutException.setVisibility(View.GONE);
        }
        else
        {
            mBtnFloat.hide();
            mLayoutList.setVisibility(View.GONE);
            mLayoutException.setVisibility(View.VISIBLE);
            lastFeedNo = -1;
        }
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // A pull resets to first-page mode, so loadFeeds replaces feedList instead of
                // appending to it.
                firstPagePending = true;
                lastFeedNo = -1;
                loadFeeds();
            }
        });

        mBtnFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Opens the club editor for a new post; no feed is passed because nothing is being
                // edited.
                FeedWriteActivity.invokeForResultClub(getContext(), FeedWriteActivity.WRITE_TYPE_NEW, null, clubNo);
            }
        });

        mTvBtnWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                FeedWriteActivity.invokeForResultClub(getContext(), FeedWriteActivity.WRITE_TYPE_NEW, null, clubNo);
            }
        });
    }

    /**
     * Order matters: ButterKnife.bind must fill the view fields and apiService must exist before
     * initData uses both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_feed);
        ButterKnife.bind(this);
        apiService = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);
        requestManager = Glide.with(this);
        initData();
    }

    /**
     * After an upload, FeedManager's modified club list is synced onto the screen.
     */
    @Override
    public void videoUploadSuccess()
    {
        refreshModifiedFeeds();
    }

    @Override
    public void videoUplaodFailed()
    {

    }
}
