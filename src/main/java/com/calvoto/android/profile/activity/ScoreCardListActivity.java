/*
 * Paged scorecard list. onCreate builds the service, reads the optional area, sets up the views,
 * and then loads the year strip and the data. Changing the year, area or 18-hole filter calls
 * loadData, which reloads the summary and restarts the list. The list is restarted by cancelling
 * any page in flight and resetting the paging state. loadGames pages by the last round number;
 * games holds both the rounds and the year headers, and ScoreCardListAdapter shows that list
 * directly. The loading, lastPage and gamesCall fields keep scroll-triggered and restart-triggered
 * requests from overlapping or mixing.
 */
package com.calvoto.android.profile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import app.config.UrlConfig;
import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.common.view.CommonListDialog;
import com.calvoto.android.component.GRecyclerView;
import com.calvoto.android.data.preference.PrefScoreCardList;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.profile.adapter.ScoreCardListAdapter;
import com.calvoto.android.profile.adapter.YearFilterAdapter;
import com.calvoto.android.profile.model.Game;
import com.calvoto.android.profile.model.RoundStats;
import com.calvoto.android.profile.model.ScoreCardYear;
import com.calvoto.android.profile.response.GameListResult;
import com.calvoto.android.profile.response.GameRecordYearResult;
import com.calvoto.android.support.EndlessRecyclerViewScrollListener;
import com.calvoto.android.support.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * My scorecards by year: a year strip ("전체" first, then the years the server lists), the year's
 * summary (best hit count, average score, round count) and the rounds, grouped under a header per
 * year, loaded page by page; the toolbar opens the search by course name. The area filter (codes "1" to "6", null for every area) and the
 * 18-hole filter narrow both the summary and the list. A round opens its scorecard page.
 */
public class ScoreCardListActivity extends BaseActivity2 {

    /**
     * Optional area code from the caller; when absent, area stays null and every area is shown.
     */
    public static final String EXTRA_KEY_AREA = "extra_area";
    /**
     * A page shorter than this ends paging, so it must match the size the server honours.
     */
    private static final int PAGE_SIZE = 20;

    public static void invoke(Context context, String area) {
        Intent intent = new Intent(context, ScoreCardListActivity.class);
        intent.putExtra(EXTRA_KEY_AREA, area);
        context.startActivity(intent);
    }

    /**
     * initViews dereferences every one of these views, so they must be assigned before it runs.
     */
    Toolbar mToolbar;
    GRecyclerView mLinearRecyclerView;
    GRecyclerView mYearRecyclerView;
    LinearLayout mLayoutException;
    LinearLayout mLayoutBestScore;
    TextView mTvHitCount;
    TextView mTvHitCountExtra;
    TextView mTvAverageScore;
    TextView mTvAverageScoreExtra;
    TextView mTvRoundCount;
    TextView mTvRoundCountExtra;
    ImageView mIvInfo;
    RelativeLayout mLayoutSummary;
    LinearLayout mAreaBtn;
    TextView mAreaText;
    FrameLayout mHoleInOnePopupLayout;
    FrameLayout mHoleInOnePopupClose;
    ImageView mGmemberLogo;
    LinearLayout mLayoutEighteenFilter;
    String mTitle;

    private MobileApiService service;
    /**
     * Index 0 is an empty placeholder for "전체", so a strip position is also an index into this
     * list.
     */
    private final List<String> years = new ArrayList<>();
    /**
     * The adapter receives this same list, so additions here show once the adapter is told where
     * they start.
     */
    private final List<Game> games = new ArrayList<>();
    private ScoreCardListAdapter adapter;
    private EndlessRecyclerViewScrollListener scrollListener;

    /** null = every year ("전체"). */
    private String year = null;
    /** null = every area, else "1" to "6". */
    private String area = null;
    private boolean eighteenOnly = false;
    /** The last round number of the list shown: the cursor of the next page. */
    private Integer lastRoundNo = null;
    /**
     * Set while a page request is out; it stops the scroll listener from issuing a second one.
     */
    private boolean loading = false;
    /**
     * Set once a short or empty page arrives; loadData clears it.
     */
    private boolean lastPage = false;
    /** The page request in flight, if any. */
    private Call<GameListResult> gamesCall = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_card_list);
        ButterKnife.bind(this);
        setToolbar(mToolbar, mTitle, false);
        // Search by course name: the scorecard search screen.
        addActionBarButton(getString(R.string.score_card_search_title),
                v -> startActivity(new Intent(getContext(), ScoreCardSearchActivity.class)));

        // One service instance serves the years, summary and list requests.
        service = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);
        if (getIntent().hasExtra(EXTRA_KEY_AREA)) {
            area = getIntent().getStringExtra(EXTRA_KEY_AREA);
        }
        // initViews creates the adapter and scroll listener that loadData uses, so it must run
        // first.
        initViews();
        loadYears();
        loadData();
    }

    private void initViews() {
        String[] areaNames = getResources().getStringArray(R.array.score_card_area_filter);
        // The area name array is indexed by the area code, and position 0 is every area.
        mAreaText.setText(areaNames[areaIndex()]);
        mAreaBtn.setOnClickListener(v -> new CommonListDialog(this, R.array.score_card_area_filter, position -> {
            // The dialog position is the area code: position 2 gives "2", and position 0 gives
            // null.
            area = position == 0 ? null : String.valueOf(position);
            mAreaText.setText(areaNames[position]);
            loadData();
        }).show());

        mLayoutEighteenFilter.setSelected(eighteenOnly);
        mLayoutEighteenFilter.setOnClickListener(v -> {
            eighteenOnly = !eighteenOnly;
            v.setSelected(eighteenOnly);
            loadData();
        });

        mIvInfo.setOnClickListener(v -> HybridActivity.invokeWithUrl(getContext(), UrlConfig.profileguide()));

        // The logo shows only when the stored "pref_g_member" flag is true; it defaults to hidden.
        mGmemberLogo.setVisibility(PreferenceHelper.getBoolean(getContext(), "pref_g_member", false) ? View.VISIBLE : View.GONE);

        // The hole-in-one popup shows until it is closed once.
        mHoleInOnePopupLayout.setVisibility(PrefScoreCardList.INSTANCE.getHoleInOnePopupCloseActionFlag() ? View.GONE : View.VISIBLE);
        mHoleInOnePopupClose.setOnClickListener(v -> {
            PrefScoreCardList.INSTANCE.setHoleInOnePopupCloseActionFlag(true);
            mHoleInOnePopupLayout.setVisibility(View.GONE);
        });

        mYearRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mLinearRecyclerView.setLayoutManager(layoutManager);
        adapter = new ScoreCardListAdapter(this, games);
        mLinearRecyclerView.setAdapter(adapter);
        // Every scroll near the end calls loadGames, which ignores the call while loading or after
        // the last page.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadGames();
            }
        };
        mLinearRecyclerView.addOnScrollListener(scrollListener);
    }

    private int areaIndex() {
        try {
            // A null area maps to 0; a code that does not parse also falls back to 0.
            return area == null ? 0 : Integer.parseInt(area);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void loadYears() {
        service.scorecardListInYears().enqueue(new Callback<ScoreCardYear>() {
            @Override
            public void onResponse(Call<ScoreCardYear> call, Response<ScoreCardYear> response) {
                ScoreCardYear body = response.body();
                years.clear();
                // The placeholder is added even when the body is missing, so position 0 always
                // exists.
                years.add("");
                if (body != null && body.results != null && body.results.result != null && body.results.result.years != null) {
                    years.addAll(body.results.result.years);
                }
                // The strip gets a copy, so later changes to years do not reach it.
                mYearRecyclerView.setAdapter(new YearFilterAdapter(ScoreCardListActivity.this, new ArrayList<>(years)));
            }

            @Override
            public void onFailure(Call<ScoreCardYear> call, Throwable t) {
                // On failure no adapter is set, so the strip stays as it was, empty on the first
                // load.
                t.printStackTrace();
            }
        });
    }

    /**
     * Called by the year strip: position 0 is every year, any other the year at that position.
     */
    public void clickForYearDataLoad(int position) {
        // Position must be within years; any position other than 0 is a year string taken from the
        // server's list.
        year = position == 0 ? null : years.get(position);
        loadData();
    }

    /** Summary and list again from the first page, for the current year, area and hole filter. */
    private void loadData() {
        loadSummary();
        // Clearing the cursor makes the next request fetch the first page.
        lastRoundNo = null;
        lastPage = false;
        adapter.clear();
        // The endless listener keeps its own item count, so it must be reset along with the
        // cleared list.
        scrollListener.resetState();
        if (gamesCall != null) {
            // Cancelling stops a stale page from being appended. Its callback also returns early
            // because it no longer matches gamesCall.
            gamesCall.cancel();
            gamesCall = null;
        }
        // The cancelled call's callback returns before clearing loading, so it is cleared here or
        // loadGames would refuse to run.
        loading = false;
        loadGames();
    }

    private void loadSummary() {
        // The summary request takes "all" where the list request takes a null year.
        String recordYear = year == null ? "all" : year;
        service.recordYearList(recordYear, area).enqueue(new Callback<GameRecordYearResult>() {
            @Override
            public void onResponse(Call<GameRecordYearResult> call, Response<GameRecordYearResult> response) {
                GameRecordYearResult body = response.body();
                RoundStats stats = body != null && body.results != null && body.results.result != null
                        ? body.results.result.bestRecord : null;
                // A missing body or zero rounds hides the whole summary block.
                if (stats == null || stats.roundCount == 0) {
                    mLayoutSummary.setVisibility(View.GONE);
                    return;
                }
                mLayoutSummary.setVisibility(View.VISIBLE);
                // A non-positive hit count shows "-".
                mTvHitCount.setText(stats.bestHitCount > 0 ? String.valueOf(stats.bestHitCount) : "-");
                // A score of -99 shows nothing; any other value is signed, so 5 gives "(+5)", -2
                // gives "(-2)", and 0 gives "(+0)".
                mTvHitCountExtra.setText(stats.bestScore != -99 ? String.format("(%+d)", stats.bestScore) : "");
                mTvAverageScore.setText(stats.avgHitCount > 0 ? String.valueOf(stats.avgHitCount) : "-");
                mTvAverageScoreExtra.setText(stats.avgScore != -99 ? String.format("(%+d)", stats.avgScore) : "");
                mTvRoundCount.setText(String.valueOf(stats.roundCount));
                // The count's unit label is fixed text.
                mTvRoundCountExtra.setText("회");
            }

            @Override
            public void onFailure(Call<GameRecordYearResult> call, Throwable t) {
                mLayoutSummary.setVisibility(View.GONE);
            }
        });
    }

    private void loadGames() {
        if (loading || lastPage) {
            return;
        }
        loading = true;
        // The cursor is null on the first page and the previous page's last round number after
        // that.
        final Integer cursor = lastRoundNo;
        // The 18-hole filter is sent as "Y" when on and null when off.
        gamesCall = service.scorecardList(PAGE_SIZE, cursor, year, area, eighteenOnly ? "Y" : null);
        gamesCall.enqueue(new Callback<GameListResult>() {
            @Override
            public void onResponse(Call<GameListResult> call, Response<GameListResult> response) {
                // Only the call stored in gamesCall may update state; a superseded call's response
                // is dropped.
                if (call != gamesCall) {
                    return;
                }
                gamesCall = null;
                loading = false;
                GameListResult body = response.body();
                List<Game> page = body != null && body.results != null && body.results.result != null
                        ? body.results.result.gameList : null;
                // A null or empty page ends paging without changing the list.
                if (page == null || page.isEmpty()) {
                    lastPage = true;
                } else {
                    int before = games.size();
                    for (Game game : page) {
                        addWithYearHeader(game);
                    }
                    // The next page continues after this round: a page ending at roundNo 981 makes
                    // the next request send 981.
                    lastRoundNo = page.get(page.size() - 1).roundNo;
                    // With 13 rounds in a page of 20, this is the last page; exactly 20 allows
                    // another request.
                    lastPage = page.size() < PAGE_SIZE;
                    // before is the index of the first new row, headers included, so the adapter
                    // can update only the added range.
                    adapter.addDataSet(before);
                }
                // The empty view shows only when nothing at all has been loaded; the best-score
                // area does the opposite.
                mLayoutException.setVisibility(games.isEmpty() ? View.VISIBLE : View.GONE);
                mLayoutBestScore.setVisibility(games.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(Call<GameListResult> call, Throwable t) {
                if (call != gamesCall) {
                    return;
                }
                gamesCall = null;
                loading = false;
                // lastPage is left unchanged, so a later scroll retries the same cursor.
                mLayoutException.setVisibility(games.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * A round dated yyyyMMdd... gets its year and month; a header row goes before the first round
     * of each year.
     */
    private void addWithYearHeader(Game game) {
        // The first four characters become the year and the next two the month; a shorter or null
        // date leaves both as they were.
        if (game.roundDate != null && game.roundDate.length() >= 6) {
            game.year = game.roundDate.substring(0, 4);
            game.month = game.roundDate.substring(4, 6);
        }
        String previousYear = null;
        // The scan goes back past header rows to the last round's year, so the comparison also
        // works across page boundaries.
        for (int i = games.size() - 1; i >= 0; i--) {
            if (games.get(i).type != ScoreCardListAdapter.LIST_HEADER) {
                previousYear = games.get(i).year;
                break;
            }
        }
        // A new year adds a header first. Rounds in years A, A, B become header A, A, A, header B,
        // B.
        if (!game.year.equals(previousYear)) {
            Game header = new Game();
            header.type = ScoreCardListAdapter.LIST_HEADER;
            header.year = game.year;
            games.add(header);
        }
        // Rounds are marked as list items so the adapter tells them apart from headers.
        game.type = ScoreCardListAdapter.LIST_ITEM;
        games.add(game);
    }
}
