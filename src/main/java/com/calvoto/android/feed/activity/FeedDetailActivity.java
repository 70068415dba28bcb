/*
 * Shows one feed post with its comments, likes and a sticker picker, and lets the user comment,
 * like, report, edit or delete. onCreate builds the API service and initData works out the feed
 * number from the launch intent; loadFeed then hands the detail response to FeedDetailCallback,
 * which fills feed, isMine, canWriteComment and the comment cursor before calling initViews and
 * then setupCommentList. Views get their listeners and the adapter is created only after that
 * response arrives. Fields such as feed, lastCommentNo, selectedComment and selectedStickerNo are
 * shared state read by click handlers and network callbacks. Comment pages are fetched on scroll
 * with lastCommentNo as a cursor, and comment count changes are reported back through setResult
 * with RESULT_OK.
 */
package com.calvoto.android.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.StickerPagerAdapter;
import com.calvoto.android.common.view.AlertDialogBuilder;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.common.view.CircleAnimIndicator;
import com.calvoto.android.common.view.CommonListDialog;
import com.calvoto.android.feed.adapter.FeedShowAdapter;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.model.FeedComment;
import com.calvoto.android.feed.response.FeedCommentResult;
import com.calvoto.android.feed.response.FeedCommentSaveResult;
import com.calvoto.android.feed.response.FeedLikeMemberResult;
import com.calvoto.android.feed.view.show.FeedShowMovieViewHolder;
import com.calvoto.android.feed.view.show.FeedShowNasmoViewHolder;
import com.calvoto.android.ghost.view.FeedShowGFRoundViewHolder;
import com.calvoto.android.main.activity.MainActivity;
import com.calvoto.android.manager.FeedManager;
import com.calvoto.android.manager.NasmoPlayerManager;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.support.EndlessRecyclerViewScrollListener;
import com.calvoto.android.support.StickerResourceHelper;
import com.calvoto.android.ui.golffriend.manager.FriendListManager;
import com.calvoto.gzauthlib.Auth;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 피드 상세 화면
public class FeedDetailActivity extends BaseActivity2 implements View.OnClickListener {

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindView(R.id.layout_background)
    LinearLayout mLayoutBg;

    @BindView(R.id.layout_input_keyboard)
    LinearLayout mLayoutInputKeyboard;

    @BindView(R.id.layout_sticker_keyboard)
    RelativeLayout mLayoutStickerKeyboard;

    @BindView(R.id.et_text)
    EditText mEtText;

    @BindView(R.id.layout_send)
    LinearLayout mLayoutSend;

    @BindView(R.id.tv_send)
    TextView mTvSend;

    @BindView(R.id.iv_like)
    ImageView mIvLike;

    @BindView(R.id.iv_sticker)
    ImageView mIvSticker;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    @BindView(R.id.indicator)
    CircleAnimIndicator mIndicator;

    /**
     * Preview strip above the input showing the sticker picked from the pager; btn_close hides it
     * and clears the choice.
     */
    @BindView(R.id.layout_show_sticker)
    RelativeLayout mLayoutShowSticker;

    @BindView(R.id.iv_sticker_image)
    ImageView mIvStickerImage;

    @BindView(R.id.btn_close)
    RelativeLayout mBtnClose;

    /**
     * Overlay shown in onPause and hidden again in onResume, covering the content while the screen
     * is not in the foreground.
     */
    @BindView(R.id.layout_dim)
    RelativeLayout mLayoutdim;

    /**
     * Carries a whole Feed object; when present, initData uses it in preference to the feed-number
     * extra and the data URI.
     */
    public static final String EXTRA_KEY_FEED = "extra_key_feed";
    /**
     * Carries only a feed number, used when no Feed object was passed.
     */
    public static final String EXTRA_KEY_FEED_NO = "extra_key_feed_no";
    /**
     * Set only by the invokeForResult overload that takes a list position.
     */
    public static final String EXTRA_KEY_FEED_ITEM_POSITION = "feed_item_position";
    public static final String EXTRA_KEY_CAN_WRITE_COMMENT = "feed_cannot_write_comment";
    /**
     * Number of comments requested per page by loadMoreComments.
     */
    private final int pageSize = 15;

    private InputMethodManager inputMethodManager;
    private FeedShowAdapter feedAdapter;

    /**
     * Built in initActionBarButtons after the more button is added; the button's click handler
     * reads these fields only when tapped, so they are set by then.
     */
    private CommonListDialog.ItemClickListener commentPressListener, feedMoreMineListener, feedMoreOtherListener, feedMoreLessonListener;
    private CommentClickListener commentItemClickListener;

    private final String screenTag = "FeedDetailActivity";
    private final String codeSuccess = "1";         // 성공 코드
    private final String codeFailed = "-1";         // 실패 코드

    private final String codeError14 = "-14";
    private final String codeError15 = "-15";
    private final String codeError16 = "-16";
    private final String codeAuthFailed901 = "-901";
    private final String codeAuthFailed902 = "-902";


    private boolean stickerSelected = false;
    /**
     * Number of the chosen sticker, one more than its zero-based pager index, or -1 when none is
     * chosen; sendComment sends it only when it is above zero, and a response resets it.
     */
    private int selectedStickerNo = -1;
    /**
     * Defaults to true when the intent carries no such extra; initViews hides the input bar when
     * it is false.
     */
    boolean canWriteComment = true;
    /**
     * Replaced by the server copy in FeedDetailCallback, even when a Feed was passed in the
     * intent.
     */
    Feed feed;
    /**
     * Cursor for comment paging: the number of the last comment loaded, or -1 once the feed has no
     * comments or an empty page came back, which stops loadMoreComments from sending further
     * requests.
     */
    int lastCommentNo = -1;

    /**
     * Created while the activity is constructed on the main thread, so the retry runnables
     * FeedDetailCallback posts here run on that thread.
     */
    Handler handler = new Handler();
    /**
     * Counts delayed reloads made by FeedDetailCallback while a type-5 feed arrives without its
     * nasmo data; reset to zero when the retries run out.
     */
    int retryCount = 0;

    private HashMap<String, Object> reportParams = new HashMap<>();
    /**
     * Set by FeedDetailCallback when the feed's author is the logged-in user; it chooses which
     * menu the more button opens.
     */
    boolean isMine = false;

    private boolean paused;
    /**
     * Comment last tapped in the list; deleteComment and reportComment act on this one, so it must
     * be set before either runs.
     */
    private FeedComment selectedComment;

    /**
     * Created in onCreate before initData, because loadFeed needs it for the first request.
     */
    private MobileApiService feedApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);
        ButterKnife.bind(this);
        feedApi = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);
        // initData ends by requesting the feed; all view setup waits for that response.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops and releases each player a view holder still has and drops the reference; the
        // nasmo holder also unregisters its cache listener. Any exception is printed and swallowed
        // so destruction continues.
        try {
            if (feedAdapter.feedShowNasmoViewHolder != null) {
                feedAdapter.feedShowNasmoViewHolder.player.stop();
                feedAdapter.feedShowNasmoViewHolder.player.release();
                feedAdapter.feedShowNasmoViewHolder.player = null;
                feedAdapter.feedShowNasmoViewHolder.unRegisterCacheListener();
            }
            if (feedAdapter.feedShowMovieViewHolder != null) {
                feedAdapter.feedShowMovieViewHolder.player.stop();
                feedAdapter.feedShowMovieViewHolder.player.release();
                feedAdapter.feedShowMovieViewHolder.player = null;
            }
            if (feedAdapter.feedShowGFRoundViewHolder != null) {
                feedAdapter.feedShowGFRoundViewHolder.player.stop();
                feedAdapter.feedShowGFRoundViewHolder.player.release();
                feedAdapter.feedShowGFRoundViewHolder.player = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {

        paused = false;
        // Removes the overlay that onPause put up.
        if (mLayoutdim.getVisibility() == View.VISIBLE) {
            mLayoutdim.setVisibility(View.GONE);
        }
        super.onResume();
        try {
            // feedAdapter stays null until the detail response arrives, so on the first resume
            // these checks skip the players.
            if (feedAdapter != null && feedAdapter.feedShowNasmoViewHolder != null) {
                feedAdapter.feedShowNasmoViewHolder.videoPrepare();
            }
            if (feedAdapter != null && feedAdapter.feedShowMovieViewHolder != null) {
                feedAdapter.feedShowMovieViewHolder.videoPrepare();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        // Dims the content before pausing the players the adapter holds.
        mLayoutdim.setVisibility(View.VISIBLE);
        super.onPause();

        // feedAdapter is only created after the detail response; a pause before that makes these
        // calls throw, and the catch swallows it.
        try {
            if (feedAdapter.feedShowNasmoViewHolder != null) {
                feedAdapter.feedShowNasmoViewHolder.videoPause();
            }
            if (feedAdapter.feedShowMovieViewHolder != null) {
                feedAdapter.feedShowMovieViewHolder.videoPause();
            }
            if (feedAdapter.feedShowGFRoundViewHolder != null) {
                feedAdapter.feedShowGFRoundViewHolder.videoPause();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the toolbar buttons and builds the four menu listeners; the nasmo play button is added
     * only for feed type 5 that carries nasmo data.
     */
    private void initActionBarButtons() {
        if (feed.feedType == 5 && feed.nasmo != null) {
            addActionBarButton(R.drawable.btn_navi_nasmo_play, (View view) -> {
                playNasmo(view);
            });
        }
        addActionBarButton(R.drawable.btn_navi_more_normal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Own feeds flagged as lesson, best nasmo, club or ghost get the two-item
                // edit/delete menu; other own feeds get auth change, edit and delete; any other
                // viewer gets the two report options.
                if (isMine) {
                    if (feed.nasmoLessonYn.equalsIgnoreCase("Y") || feed.nasmoBestYn.equalsIgnoreCase("Y") || feed.clubFeedYn.equalsIgnoreCase("Y") || feed.ghostYn.equalsIgnoreCase("Y")) {
                        new CommonListDialog(getContext(), null, R.array.feedListMoreMineLesson, feedMoreLessonListener).show();
                    } else {
                        new CommonListDialog(getContext(), null, R.array.feedListMoreMine, feedMoreMineListener).show();
                    }
                } else {
                    new CommonListDialog(getContext(), null, R.array.feedDetailMoreOther, feedMoreOtherListener).show();
                }
            }
        });

        // Item positions of the own-feed menu as handled here: 0 changes auth, 1 edits, 2 deletes
        // after a confirm dialog.
        feedMoreMineListener = new CommonListDialog.ItemClickListener() {
            private final int positionAuth = 0;     //인증 변경
            private final int positionEdit = 1;     //수정
            private final int positionDelete = 2;   //삭제

            @Override
            public void onClickPosition(int position) {
                switch (position) {
                    case positionAuth: {
                        // Only a success toast follows; the screen stays open.
                        FeedManager.getInstance(getContext()).requestFeedAuthModify(getContext(), feed,
                                new FeedManager.FeedResultListener() {
                                    @Override
                                    public void onErrorReceived(String errMsg) {
                                        Toast.makeText(FeedDetailActivity.this.getContext(), errMsg, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResult(boolean isSuccess) {
                                        if (isSuccess) {
                                            Toast.makeText(FeedDetailActivity.this.getContext(), R.string.str_feed_modify_auth_success, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        break;
                    }
                    case positionEdit: {
                        // Best and lesson nasmo feeds open the writer in their own mode; all
                        // others open it for a result.
                        if (feed.nasmoBestYn.equals("Y") || feed.nasmoLessonYn.equalsIgnoreCase("Y")) {
                            FeedWriteActivity.invokeWithBestLessonNasmo(FeedDetailActivity.this.getContext(), feed);
                        } else {
                            FeedWriteActivity.invokeForResult(FeedDetailActivity.this.getContext(), feed);
                        }
                        break;
                    }
                    case positionDelete: {
                        new AlertDialogBuilder(FeedDetailActivity.this.getContext())
                                .setMessage(R.string.str_feed_remove_popup_message)
                                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The delete request is sent only after the user confirms
                                        // in the dialog.
                                        FeedManager.getInstance(getContext()).requestFeedDelete(FeedDetailActivity.this.getContext(), feed, new FeedManager.FeedResultListener() {

                                            @Override
                                            public void onErrorReceived(String errMsg) {
                                                // The response can arrive after the screen has
                                                // started finishing; the dialog is then skipped.
                                                if (isFinishing()) {
                                                    return;
                                                }

                                                AlertDialog.Builder dialogBuilder = new AlertDialogBuilder(FeedDetailActivity.this);
                                                dialogBuilder.setTitle("그린필드");
                                                dialogBuilder.setMessage(errMsg);
                                                dialogBuilder.setCancelable(false);
                                                dialogBuilder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        Toast.makeText(FeedDetailActivity.this, "삭제 실패", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                // A failure to show the dialog is printed and
                                                // ignored.
                                                try {
                                                    dialogBuilder.show();
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }


                                            }

                                            @Override
                                            public void onResult(boolean isSuccess) {
                                                if (isFinishing()) {
                                                    return;
                                                }
                                                if (isSuccess) {
                                                    Toast.makeText(FeedDetailActivity.this.getContext(), R.string.str_feed_delete_mine_message, Toast.LENGTH_SHORT).show();
                                                    finish();
                                                }
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                        break;
                    }
                }
            }
        };


        // Item positions of the other-user menu: 0 reports the feed, 1 reports its author through
        // FriendListManager.
        feedMoreOtherListener = new CommonListDialog.ItemClickListener() {
            private final int positionReport = 0;
            private final int positionReportFriend = 1;   //신고하기

            @Override
            public void onClickPosition(int position) {
                switch (position) {
                    case positionReport: {
                        FeedManager.getInstance(getContext()).requestFeedReport(getContext(), feed,
                                new FeedManager.FeedResultListener() {
                                    @Override
                                    public void onErrorReceived(String errMsg) {
                                        Toast.makeText(FeedDetailActivity.this.getContext(), errMsg, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResult(boolean isSuccess) {
                                        if (isSuccess) {
                                            // On success the screen closes, and the toast is still
                                            // shown after finish is called.
                                            finish();
                                            Toast.makeText(FeedDetailActivity.this.getContext(),
                                                    R.string.str_feed_report_toast_confirm, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                        break;
                    }
                    case positionReportFriend: {
                        // Reports the feed's author by user number; the screen stays open.
                        FriendListManager.Companion.getInstance(getContext()).reportFriend(
                                feed.userNo,
                                getContext(),
                                new FriendListManager.Companion.FriendReportCallback() {


                                    @Override
                                    public void onErrorReceived(@NotNull String errMsg) {
                                        Toast.makeText(FeedDetailActivity.this.getContext(), errMsg, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResult(boolean isSucess) {
                                        if (isSucess) {
                                            Toast.makeText(FeedDetailActivity.this, "신고 되었습니다", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                }
            }
        };

        // Menu for another user's comment on the viewer's own feed: 0 opens a reason list and
        // reports, 1 deletes without a further confirm.
        commentPressListener = new CommonListDialog.ItemClickListener() {
            private final int positionReport = 0;
            private final int positionDelete = 1;

            @Override
            public void onClickPosition(int position) {
                switch (position) {
                    case positionReport: {
                        new CommonListDialog(getContext(), R.array.listReport, new CommonListDialog.ItemClickListener() {
                            @Override
                            public void onClickPosition(int position) {
                                // The zero-based reason position is turned into the server's
                                // reason number inside reportComment.
                                reportComment(position);
                            }
                        }).show();
                        break;
                    }
                    case positionDelete: {
                        deleteComment();
                        break;
                    }
                }
            }
        };

        // Two-item menu for flagged own feeds: 0 edits the same way as the full menu, 1 deletes
        // after a confirm.
        feedMoreLessonListener = new CommonListDialog.ItemClickListener() {
            private final int positionEdit = 0;
            private final int positionDelete = 1;

            @Override
            public void onClickPosition(int position) {
                switch (position) {
                    case positionEdit: {
                        if (feed.nasmoBestYn.equals("Y") || feed.nasmoLessonYn.equalsIgnoreCase("Y")) {
                            FeedWriteActivity.invokeWithBestLessonNasmo(FeedDetailActivity.this.getContext(), feed);
                        } else {
                            FeedWriteActivity.invokeForResult(FeedDetailActivity.this.getContext(), feed);
                        }
                        break;
                    }
                    case positionDelete: {
                        String msg = getString(R.string.str_feed_remove_popup_message);

                        // Ghost round feeds get their own confirm message; the delete request
                        // itself is the same.
                        if (feed.ghostYn.equalsIgnoreCase("Y")) {
                            msg = getString(R.string.str_alert_msg_gf_round_delete);
                        }
                        new AlertDialogBuilder(FeedDetailActivity.this.getContext())
                                .setMessage(msg)
                                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        FeedManager.getInstance(getContext()).requestFeedDelete(FeedDetailActivity.this.getContext(), feed, new FeedManager.FeedResultListener() {
                                            @Override
                                            public void onErrorReceived(String errMsg) {
                                                AlertDialog.Builder dialogBuilder = new AlertDialogBuilder(FeedDetailActivity.this);
                                                dialogBuilder.setTitle("그린필드");
                                                dialogBuilder.setMessage(errMsg);
                                                dialogBuilder.setCancelable(false);
                                                dialogBuilder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        Toast.makeText(FeedDetailActivity.this, "삭제 실패", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                dialogBuilder.show();
                                            }

                                            @Override
                                            public void onResult(boolean isSuccess) {
                                                if (isSuccess) {
                                                    Toast.makeText(FeedDetailActivity.this.getContext(), R.string.str_feed_delete_mine_message, Toast.LENGTH_SHORT).show();
                                                    finish();
                                                }
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                        break;
                    }
                }
            }
        };
    }

    /**
     * The dot panel is built for five pages, and pageChangeListener moves the highlight as pages
     * turn.
     */
    private void setupIndicator() {
        mIndicator.setItemMargin(6); // 도트 간 간격 설정
        mIndicator.setAnimDuration(300);            // 재생 시간 설정
        mIndicator.createDotPanel(5, R.drawable.ico_common_con_sticker_navi_disabled, R.drawable.ico_common_con_sticker_navi_select);         // 도트의 수와 Disable, 타겟 Shape 설정
    }

    /**
     * Wires the like, sticker, close and background clicks to onClick, sets the like icon from
     * feed.likeYn, and creates inputMethodManager, which onClick, sendComment and
     * showStickerKeyboard rely on.
     */
    private void setupStickerPager() {
        mLayoutBg.setOnClickListener(this);
        mIvLike.setOnClickListener(this);
        if (feed.likeYn.equalsIgnoreCase("Y")) {
            mIvLike.setSelected(true);
        } else {
            mIvLike.setSelected(false);
        }
        mIvSticker.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        StickerClickListener stickerListener = new StickerClickListener() {
            @Override
            public void onStickerClickItem(View v, int index) {
                // Tapping a new sticker records it (pager index 0 becomes sticker 1) and shows the
                // preview; tapping the sticker already chosen changes nothing.
                if (selectedStickerNo != (index + 1)) {
                    selectedStickerNo = index + 1;
                    stickerSelected = true;
                    showSticker(selectedStickerNo);
                }
                // Shows the send button for a chosen sticker even when the text is empty.
                if (selectedStickerNo != -1) {
                    mLayoutSend.setVisibility(View.VISIBLE);
                }
            }
        };

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mViewPager.setAdapter(new StickerPagerAdapter(getContext(), stickerListener));
        mViewPager.addOnPageChangeListener(pageChangeListener);
        setupIndicator();
    }

    /**
     * Builds the comment adapter around the loaded feed and sets up endless scrolling;
     * FeedDetailCallback calls it right after initViews, and only from then on does feedAdapter
     * exist.
     */
    final void setupCommentList() {

        commentItemClickListener = new CommentClickListener() {
            @Override
            public void onItemClickListener(FeedComment comment) {
                // Kept for the dialogs below, which act on it later.
                selectedComment = comment;
                // Feed author: their own comment gets a delete confirm, and others' comments get
                // the report/delete menu. Not the author: only their own comments can be deleted,
                // and tapping anyone else's does nothing.
                if ((feed.userNo) == Auth.getLoginUserInfo(getContext()).userNo) {
                    if ((comment.userNo) == Auth.getLoginUserInfo(getContext()).userNo) {
                        AlertDialog.Builder dialogBuilder = new AlertDialogBuilder(getContext());
                        dialogBuilder.setMessage(R.string.str_feed_comment_remove_popup_message);
                        dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteComment();
                            }
                        });
                        dialogBuilder.setNegativeButton(R.string.cancel, null);
                        dialogBuilder.show();
                    } else {
                        new CommonListDialog(FeedDetailActivity.this.getContext(), R.array.feedCommentPressInfo, commentPressListener).show();
                    }
                } else if ((comment.userNo) == Auth.getLoginUserInfo(getContext()).userNo) {
                    AlertDialog.Builder dialogBuilder = new AlertDialogBuilder(getContext());
                    dialogBuilder.setMessage(R.string.str_feed_comment_remove_popup_message);
                    dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteComment();
                        }
                    });
                    dialogBuilder.setNegativeButton(R.string.cancel, null);
                    dialogBuilder.show();
                }
            }
        };


        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        feedAdapter = new FeedShowAdapter(getContext(), feed, commentItemClickListener);
        mRecyclerView.setAdapter(feedAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Each load-more signal calls loadMoreComments, which stops by itself once the cursor is
        // -1; page and totalItemsCount are not used.
        mRecyclerView.setOnScrollListener(new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMoreComments();
            }
        });
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mIndicator.selectDot(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Opens the nasmo player and passes whether the nasmo belongs to the logged-in user; any
     * failure is printed and ignored.
     */
    private void playNasmo(View view) {
        try {
            NasmoPlayerManager.Companion.getInstance().nasmoPlayerInvoke(getContext(), feed.nasmo,
                    feed.nasmo.userNo == Auth.getLoginUserInfo(getContext()).userNo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void loadMoreComments() {
        // -1 means no further pages, so no request is sent.
        if (lastCommentNo > -1) {
            feedApi.feedCommentList(feed.feedNo, pageSize, lastCommentNo).enqueue(new Callback<FeedCommentResult>() {
                @Override
                public void onResponse(Call<FeedCommentResult> call, Response<FeedCommentResult> response) {
                    List<FeedComment> comments = new ArrayList<>();
                    if (response.body().results.result.commentList != null && response.body().results.result.commentList.size() > 0) {
                        comments = response.body().results.result.commentList;
                        // Example: if the last loaded comment is number 120 and this page ends
                        // with comment 95, the next call asks for comments after 95. A failed
                        // request leaves the cursor unchanged, so the next scroll asks again.
                        lastCommentNo = comments.get(comments.size() - 1).no;
                        feedAdapter.addCommentList(comments);
                    } else {
                        // A null or empty page ends paging for the rest of this screen's life.
                        lastCommentNo = -1;
                    }
                }

                @Override
                public void onFailure(Call<FeedCommentResult> call, Throwable t) {

                }
            });
        }
    }

    /**
     * reason is the zero-based row of the reason list, and the server gets reason + 1, so the
     * first row sends 1. On success the comment leaves the list; errors are ignored.
     */
    private void reportComment(int reason) {
        reportParams = new HashMap<>();
        reportParams.put("reason", reason + 1);
        FeedManager.getInstance(getContext()).requestCommentReport(getContext(), feed, selectedComment.no, reportParams,
                new FeedManager.FeedResultListener() {
                    @Override
                    public void onErrorReceived(String errMsg) {
                    }

                    @Override
                    public void onResult(boolean isSuccess) {
                        if (isSuccess) {
                            // The count is lowered before removeAt so the adapter receives the new
                            // total.
                            feed.commentCount = feed.commentCount - 1;
                            Toast.makeText(FeedDetailActivity.this.getContext(), R.string.str_feed_report_toast_confirm, Toast.LENGTH_SHORT).show();
                            feedAdapter.removeAt(feed.commentCount, selectedComment);
                        }
                    }
                });
    }

    /**
     * Each call builds a fresh FeedDetailCallback; RetryLoadRunnable calls this again with the
     * same number.
     */
    final void loadFeed(int feedNo) {
        feedApi.feedDetail(feedNo, "Y").enqueue(new FeedDetailCallback(this, feedNo));
    }

    /**
     * Reloads the first 10 like members after a successful like change and passes them to the
     * adapter with the feed's like count; it also re-enables the like button.
     */
    private void loadLikeMembers() {
        feedApi.feedLikeMemberList(feed.feedNo, 10, null).enqueue(new Callback<FeedLikeMemberResult>() {
            @Override
            public void onResponse(Call<FeedLikeMemberResult> call, Response<FeedLikeMemberResult> response) {
                // An absent member list becomes an empty one, so the adapter always receives a
                // list.
                List memberlist = new ArrayList<>();
                if (response.body().results.result.likeMemberList != null) {
                    memberlist = response.body().results.result.likeMemberList;
                }
                feedAdapter.setLike(feed.likeCount, memberlist);
                mIvLike.setClickable(true);
            }

            @Override
            public void onFailure(Call<FeedLikeMemberResult> call, Throwable t) {

            }
        });
    }

    /**
     * Removes selectedComment on the server. On success the calling screen is told and the adapter
     * drops the comment; errors show as a toast.
     */
    private void deleteComment() {
        FeedManager.getInstance(getContext()).requestCommentRemove(getContext(), feed, selectedComment.no,
                new FeedManager.FeedResultListener() {
                    @Override
                    public void onErrorReceived(String errMsg) {
                        Toast.makeText(FeedDetailActivity.this.getContext(), errMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResult(boolean isSuccess) {
                        if (isSuccess) {
                            // requestCommentRemove has already lowered feed.commentCount by one;
                            // RESULT_OK tells the calling screen that the count has changed.
                            saveCurrentState();
                            feedAdapter.removeAt(feed.commentCount, selectedComment);
                        }
                    }
                });
    }

    /**
     * Posts the text, the chosen sticker or both as a new comment. The send button is made
     * unclickable until a response or failure arrives, so one tap sends only once.
     */
    private void sendComment(String contents) {
        mLayoutSend.setClickable(false);

        // Closes the soft keyboard and the sticker preview before the request goes out.
        inputMethodManager.hideSoftInputFromWindow(mEtText.getWindowToken(), 0);
        if (mLayoutShowSticker.getVisibility() == View.VISIBLE) {
            mLayoutShowSticker.setVisibility(View.GONE);
        }
        if (mIvSticker.isSelected()) {
            mIvSticker.setSelected(false);
        }

        HashMap<String, String> params = new HashMap<>();
        // Each part is sent only when present: empty text omits contents, and a sticker number of
        // -1 omits sticker.
        if (contents != null && contents.length() > 0) {
            params.put("contents", contents);
        }
        if (selectedStickerNo > 0) {
            params.put("sticker", String.valueOf(selectedStickerNo));
        }

        feedApi.feedCommentSave(feed.feedNo, params).enqueue(new Callback<FeedCommentSaveResult>() {
            @Override
            public void onFailure(Call<FeedCommentSaveResult> call, Throwable t) {
                Toast.makeText(FeedDetailActivity.this.getContext(), "댓글전송에 실패했습니다.\n잠시후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                mLayoutSend.setClickable(true);
            }

            @Override
            public void onResponse(Call<FeedCommentSaveResult> call, Response<FeedCommentSaveResult> response) {

                // A missing code stays empty, matches none of the branches below, and falls
                // through to the last toast.
                String code = "";
                String resultMsg = null;

                if (response.body().results.result.code != null) {
                    code = response.body().results.result.code;
                    resultMsg = response.body().results.result.codeMessage;
                }

                // Input and sticker choice are cleared for every response that reaches here,
                // whatever the code.
                selectedStickerNo = -1;
                mEtText.getText().clear();
                mLayoutSend.setClickable(true);

                if (code.equalsIgnoreCase(codeSuccess)) {

                    if (response.body().results.result.comment != null) {
                        FeedComment comment = response.body().results.result.comment;
                        // Example: a feed with 3 comments goes to 4, the result is marked OK, the
                        // adapter gets 4 with the new comment, and FeedManager is told the feed
                        // was updated.
                        int commentCount = feed.commentCount + 1;
                        feed.commentCount = commentCount;
                        saveCurrentState();
                        feedAdapter.addComment(commentCount, comment);

                        FeedManager.getInstance(FeedDetailActivity.this.getContext()).modifyFeed(FeedDetailActivity.this.getContext(), feed, "action_update");
                    }
                } else if (code.equalsIgnoreCase(codeFailed)) {
                    Toast.makeText(FeedDetailActivity.this.getContext(), response.body().results.result.codeMessage, Toast.LENGTH_SHORT).show();
                    // Code -1 shows the server message and closes the screen.
                    finish();
                } else if (code.equalsIgnoreCase(codeAuthFailed902) || code.equalsIgnoreCase(codeAuthFailed901)) {
                    if (resultMsg != null) {
                        new AlertDialogBuilder(FeedDetailActivity.this.getContext())
                                .setMessage(resultMsg)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                    // For auth failures (-901, -902), the send button is left unclickable after
                    // the dialog.
                    mLayoutSend.setClickable(false);
                } else {
                    Toast.makeText(FeedDetailActivity.this.getContext(), response.body().results.result.codeMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Showing the sticker keyboard hides the soft keyboard first so only one is open; the sticker
     * icon's selected state tracks which one is shown, and onClick toggles on that state.
     */
    private void showStickerKeyboard(boolean enable) {
        if (enable) {
            inputMethodManager.hideSoftInputFromWindow(mEtText.getWindowToken(), 0);
            mLayoutStickerKeyboard.setVisibility(View.VISIBLE);
            mIvSticker.setSelected(true);

        } else {
            mLayoutStickerKeyboard.setVisibility(View.GONE);
            mIvSticker.setSelected(false);
        }
    }

    /**
     * Looks for the feed number in this order: the Feed extra, the feed-number extra, then the
     * last path segment of the intent data URI, which must parse as an integer or Integer.valueOf
     * throws. With none of these, -1 is requested.
     */
    private void initData() {
        int feedNo = -1;

        if (getIntent().hasExtra(EXTRA_KEY_FEED)) { //진입하는 곳에서 피드정보가 있을때
            // The passed Feed supplies only the number here; the screen is drawn from the server
            // copy.
            feed = (Feed) getIntent().getExtras().get(EXTRA_KEY_FEED);
            feedNo = feed.feedNo;
        } else {
            if (getIntent().hasExtra(EXTRA_KEY_FEED_NO)) { // 피드번호 추출
                feedNo = (int) getIntent().getExtras().get(EXTRA_KEY_FEED_NO);
            } else {
                if (getIntent().getData() != null) {
                    feedNo = Integer.valueOf(getIntent().getData().getLastPathSegment());
                }
            }
        }
        if (getIntent().hasExtra(EXTRA_KEY_CAN_WRITE_COMMENT)) {
            // Despite its key string, this extra holds true when comments are allowed.
            // FeedDetailCallback can still set canWriteComment to false afterwards for master
            // feeds.
            canWriteComment = getIntent().getExtras().getBoolean(EXTRA_KEY_CAN_WRITE_COMMENT);
        }

        loadFeed(feedNo);
    }

    /**
     * Called from FeedDetailCallback once the feed is loaded. It sets up the toolbar, input
     * handlers and sticker pager, then shows or hides the input bar from canWriteComment, which
     * the callback may already have changed.
     */
    final void initViews() {
        setToolbar(mToolbar, null, false);
        initActionBarButtons();
        mLayoutSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send panel and sticker keyboard are hidden right after the send starts.
                sendComment(mEtText.getText().toString());
                mLayoutSend.setVisibility(View.GONE);
                mLayoutStickerKeyboard.setVisibility(View.GONE);
            }
        });

        mEtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Send stays visible while there is text or a chosen sticker; clearing the text
                // with no sticker hides it.
                if (s.length() > 0 || selectedStickerNo != -1) {
                    mLayoutSend.setVisibility(View.VISIBLE);
                } else {
                    mLayoutSend.setVisibility(View.GONE);
                }
            }
        });
        mEtText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text box closes the sticker keyboard so the soft keyboard can take
                // its place.
                if (mLayoutStickerKeyboard.getVisibility() == View.VISIBLE) {
                    mLayoutStickerKeyboard.setVisibility(View.GONE);
                }
            }
        });

        setupStickerPager();
        if (!canWriteComment) {
            mLayoutInputKeyboard.setVisibility(View.GONE);
        } else {
            mLayoutInputKeyboard.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Starts the screen with a whole Feed and passes its canWriteComment flag through.
     */
    public static void invoke(Context ctx, Feed feed) {
        Intent goFeedDetail = new Intent(ctx, FeedDetailActivity.class);
        if (feed.canWriteComment) {
            goFeedDetail.putExtra(EXTRA_KEY_CAN_WRITE_COMMENT, true);
        } else {
            goFeedDetail.putExtra(EXTRA_KEY_CAN_WRITE_COMMENT, false);
        }

        goFeedDetail.putExtra(EXTRA_KEY_FEED, feed);
        ctx.startActivity(goFeedDetail);
    }

    /**
     * ctx must be a MainActivity, because it is cast to start for a result; the list position is
     * added as an extra.
     */
    public static void invokeForResult(Context ctx, Feed feed, int position, int reqCode) {
        Intent goFeedDetail = new Intent(ctx, FeedDetailActivity.class);
        if (feed.canWriteComment) {
            goFeedDetail.putExtra(EXTRA_KEY_CAN_WRITE_COMMENT, true);
        } else {
            goFeedDetail.putExtra(EXTRA_KEY_CAN_WRITE_COMMENT, false);
        }

        goFeedDetail.putExtra(EXTRA_KEY_FEED, feed);
        goFeedDetail.putExtra(EXTRA_KEY_FEED_ITEM_POSITION, position);
        ((MainActivity) ctx).startActivityForResult(goFeedDetail, reqCode);
    }

    /**
     * Always passes false for the comment extra, so the input bar starts hidden.
     */
    public static void invokeFromClub(Context ctx, Feed feed, boolean canWrite) {
        Intent goFeedDetail = new Intent(ctx, FeedDetailActivity.class);
        goFeedDetail.putExtra(EXTRA_KEY_FEED, feed);
        goFeedDetail.putExtra(EXTRA_KEY_CAN_WRITE_COMMENT, false);
        ctx.startActivity(goFeedDetail);
    }

    @Override
    public void onClick(View v) {
        // Every click except one on the text box hides the soft keyboard; the background layout
        // has no case below, so for it that is all that happens.
        if (v.getId() != R.id.et_text) {
            inputMethodManager.hideSoftInputFromWindow(mEtText.getWindowToken(), 0);
        }
        switch (v.getId()) {
            case R.id.iv_sticker:
                if (mIvSticker.isSelected()) {
                    showStickerKeyboard(false);
                } else {
                    showStickerKeyboard(true);
                }
                break;
            case R.id.iv_like:
                sendLikeYnNew();
                break;
            case R.id.btn_close:
                // Closing the preview drops the sticker choice so it is not sent.
                selectedStickerNo = -1;
                mLayoutShowSticker.setVisibility(View.GONE);
                break;
        }
    }

    public interface CommentClickListener {
        void onItemClickListener(FeedComment comment);
    }

    /**
     * Updates the like optimistically: the icon and feed.likeYn flip first, the button is
     * disabled, and the request sends the new value. On an error or a false result both flip back;
     * on success the like members are reloaded. Example: an unliked feed becomes Y and selected;
     * if the request fails, likeYn is Y, so it returns to N and unselected.
     */
    public void sendLikeYnNew() {

        HashMap<String, Object> params = new HashMap();

        if (mIvLike.isSelected()) {
            mIvLike.setSelected(false);
            feed.likeYn = "N";
            params.put("likeYn", "N");
        } else {
            mIvLike.setSelected(true);
            feed.likeYn = "Y";
            params.put("likeYn", "Y");
        }

        // Blocks repeat taps until the request finishes.
        mIvLike.setClickable(false);
        FeedManager.getInstance(getContext()).requestFeedLikeUpdate(getContext(), feed, params, new FeedManager.FeedResultListener() {
            @Override
            public void onErrorReceived(String errMsg) {
                if (feed.likeYn.equalsIgnoreCase("Y")) {
                    feed.likeYn = "N";
                    mIvLike.setSelected(false);
                } else {
                    feed.likeYn = "Y";
                    mIvLike.setSelected(true);
                }
                mIvLike.setClickable(true);
            }

            @Override
            public void onResult(boolean isSuccess) {
                if (!isSuccess) {
                    if (feed.likeYn.equalsIgnoreCase("Y")) {
                        feed.likeYn = "N";
                        mIvLike.setSelected(false);
                    } else {
                        feed.likeYn = "Y";
                        mIvLike.setSelected(true);
                    }
                } else {
                    loadLikeMembers();
                }
                mIvLike.setClickable(true);
            }
        });
    }

    public interface StickerClickListener {
        void onStickerClickItem(View v, int index);
    }


    /**
     * id is the one-based sticker number, and its image comes from StickerResourceHelper; the
     * preview stays hidden until a sticker has been picked at least once.
     */
    public void showSticker(int id) {
        if (stickerSelected) {
            mLayoutShowSticker.setVisibility(View.VISIBLE);
            mIvStickerImage.setImageResource(StickerResourceHelper.getImageIdWithNo(getContext(), id));
        } else {
            mLayoutShowSticker.setVisibility(View.GONE);
        }

    }

    /**
     * Launches with only a feed number, so initData loads it and comments stay allowed unless the
     * server marks the feed as a master feed.
     */
    public static void invoke(Context ctx, int feedNo) {
        Intent goFeedDetail = new Intent(ctx, FeedDetailActivity.class);
        goFeedDetail.putExtra(EXTRA_KEY_FEED_NO, feedNo);
        ctx.startActivity(goFeedDetail);
    }

    /**
     * Same as the overload that takes a position, but without that extra; ctx must be a
     * MainActivity.
     */
    public static void invokeForResult(Context ctx, Feed feed, int reqCode) {
        Intent goFeedDetail = new Intent(ctx, FeedDetailActivity.class);
        if (feed.canWriteComment) {
            goFeedDetail.putExtra(EXTRA_KEY_CAN_WRITE_COMMENT, true);
        } else {
            goFeedDetail.putExtra(EXTRA_KEY_CAN_WRITE_COMMENT, false);
        }

        goFeedDetail.putExtra(EXTRA_KEY_FEED, feed);
        ((MainActivity) ctx).startActivityForResult(goFeedDetail, reqCode);
    }

    /**
     * Marks the result RESULT_OK with an empty intent, so the caller learns only that the comments
     * changed, not how.
     */
    public void saveCurrentState() {
        Intent returnIntent = new Intent();

        setResult(Activity.RESULT_OK, returnIntent);

    }
}
