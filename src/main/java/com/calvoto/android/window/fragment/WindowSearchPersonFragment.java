/*
 * Shows person search results for a keyword and, when there is no keyword, the recent persons kept
 * in RecentItemStore. onTextChanged resets the paging state and calls requestPersons, which loads
 * pages of pageSize users through MobileApiService. The first page fills persons and redraws
 * through updateResultViews; later pages, asked for by the endless scroll listener, are appended
 * through PersonSearchAdapter.addDataSet. page, firstLoad, persons and searchGeneration are shared
 * by these callbacks, and searchGeneration lets responses for an earlier keyword be dropped.
 * onCreateView must bind views and create searchApi before initViews runs.
 */
package com.calvoto.android.window.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.AlertDialogBuilder;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.support.EndlessRecyclerViewScrollListener;
import com.calvoto.android.support.database.RecentItemStore;
import com.calvoto.android.window.adapter.PersonSearchAdapter;
import com.calvoto.android.window.adapter.RecentPersonAdapter;
import com.calvoto.android.window.response.SearchPersonResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import search.SearchPersonItem;

public class WindowSearchPersonFragment extends Fragment {

    @BindView(R.id.layout_recent) LinearLayout mLayoutRecent;
    @BindView(R.id.layout_remove_all) LinearLayout mLayoutRemoveAll;
    @BindView(R.id.recycler_view_person) RecyclerView mRecyclerViewPerson;
    @BindView(R.id.recycler_view_recent) RecyclerView mRecyclerViewRecent;
    @BindView(R.id.layout_exception) LinearLayout mLayoutException;

    private RecentItemStore recentPersonStore;                               /* 최신검색용 */
    private PersonSearchAdapter personAdapter;
    private MobileApiService searchApi;

    private List<SearchPersonItem> recentPersons;                           /* 최신검색용 */
    private List<SearchPersonItem> persons;
    private List<String> recentKeywords;

    /**
     * Next page to request, starting at 1; 0 means the last page has arrived and requestPersons
     * fetches nothing more for this keyword.
     */
    private int page = 1;
    /**
     * A response with exactly this many users counts as full, e.g. 30 users moves page from 1 to
     * 2, while 12 users sets page to 0.
     */
    private final int pageSize = 30;
    private final int initialOffset = 0;
    /**
     * Item count reported by the scroll listener when it asked for more, passed to addDataSet
     * along with the appended page.
     */
    private int totalItems;
    /**
     * null means the recent persons are shown instead of a search.
     */
    private String keyword = null;
    /**
     * Chooses the branch in requestPersons: true fills persons and redraws the whole list, false
     * appends to the adapter.
     */
    private boolean firstLoad = true;
    /**
     * Bumped on each new keyword; responses from an older keyword are ignored.
     */
    private int searchGeneration = 0;

    private ItemEmptyListener itemEmptyListener;

    /**
     * itemEmptyListener must exist before showRecentSearchData hands it to RecentPersonAdapter.
     */
    private void initViews() {
        itemEmptyListener = new ItemEmptyListener() {
            @Override
            public void onItemEmpty() {
                mLayoutRecent.setVisibility(View.GONE);                             /* 최신 검색리스트가 없을때 display none 처리*/
            }
        };
        /* 최신검색 데이터 */
        showRecentSearchData();

        persons = new ArrayList<SearchPersonItem>();
        personAdapter = new PersonSearchAdapter(getContext(), persons);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerViewPerson.setLayoutManager(layoutManager);
        mRecyclerViewPerson.setAdapter(personAdapter);
        // The listener's own page argument is ignored; the fragment's page field decides what is
        // fetched.
        mRecyclerViewPerson.setOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                totalItems = totalItemsCount;
                requestPersons();
            }
        });
    }

    /**
     * Does nothing while page is 0, and falls back to the recent list when keyword is null.
     */
    private void requestPersons() {

        if (keyword != null) {
            // Captured before the call so the callback can tell whether onTextChanged ran in the
            // meantime.
            final int generation = searchGeneration;
            if (page > 0){
                if (firstLoad) {
                    searchApi.windowSearchPerson(page, pageSize, keyword).enqueue(new Callback<SearchPersonResult>() {
                        @Override
                        public void onResponse(Call<SearchPersonResult> call, Response<SearchPersonResult> response) {
                            // A newer keyword bumped searchGeneration, so this page belongs to an
                            // old search and must not change page or persons.
                            if (generation != searchGeneration) {
                                return;
                            }
                            // A missing or empty user list leaves persons empty, so
                            // updateResultViews shows the exception layout.
                            if (response.body() != null && response.body().results.result.userList != null && response.body().results.result.userList.size() > 0) {
                                page++;
                                // Fewer users than pageSize marks the last page, so page drops to
                                // 0 and no further page is requested.
                                if (response.body().results.result.userList.size() != pageSize) {
                                    page = 0;
                                }
                                persons.addAll(response.body().results.result.userList);
                            }
                            // Set even when no users came back, so later scroll loads take the
                            // append branch.
                            firstLoad = false;
                            updateResultViews();
                        }

                        @Override
                        public void onFailure(Call<SearchPersonResult> call, Throwable t) {

                        }
                    });

                } else {
                    searchApi.windowSearchPerson(page, pageSize, keyword).enqueue(new Callback<SearchPersonResult>() {
                        @Override
                        public void onResponse(Call<SearchPersonResult> call, Response<SearchPersonResult> response) {
                            if (generation != searchGeneration) {
                                return;
                            }
                            if (response.body() != null && response.body().results.result.userList != null && response.body().results.result.userList.size() > 0) {
                                page++;
                                if (response.body().results.result.userList.size() != pageSize) {
                                    page = 0;
                                }
                                List<SearchPersonItem> personItems = new ArrayList<SearchPersonItem>();
                                personItems.addAll(response.body().results.result.userList);
                                personAdapter.addDataSet(totalItems, personItems);
                            }
                        }

                        @Override
                        public void onFailure(Call<SearchPersonResult> call, Throwable t) {

                        }
                    });
                }
            }

        } else {
            showRecentSearchData();
        }
    }

    /**
     * Hides the recent section; with results the list is shown, otherwise its child views are
     * removed and the exception layout is shown.
     */
    private void updateResultViews() {
        mLayoutRecent.setVisibility(View.GONE);
        if (persons != null && persons.size() > 0) {
            personAdapter.updateList(persons);
            mRecyclerViewPerson.setVisibility(View.VISIBLE);
            mLayoutException.setVisibility(View.GONE);
        } else {
            mRecyclerViewPerson.setVisibility(View.GONE);
            mRecyclerViewPerson.removeAllViews();
            mLayoutException.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_window_search_person, container, false);
        ButterKnife.bind(this, view);

        searchApi = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);

        initViews();

        return view;
    }

    /**
     * Bumping searchGeneration voids pending callbacks, a new persons list with page 1 restarts
     * paging, and firstLoad makes the first response redraw the list.
     */
    public void onTextChanged(String p_Keyword) {
        keyword = p_Keyword;
        searchGeneration++;
        firstLoad = true;
        persons = new ArrayList<SearchPersonItem>();
        page = 1;
        requestPersons();
    }

    /**
     *
     * 최신 검색용 메소드
     */
    public void showRecentSearchData(){
        // The store is read again on each call, which is what lets the remove-all confirm below
        // rebuild the section after deleting.
        recentPersons = new ArrayList<SearchPersonItem>();
        recentPersonStore = new RecentItemStore(getActivity(),"latestPerson");
        recentPersons = recentPersonStore.getRecentPerson();

        // With no recent persons the section is hidden and no remove-all listener is attached.
        if (recentPersons.size() > 0){
            mRecyclerViewPerson.setVisibility(View.GONE);
            mRecyclerViewRecent.setItemAnimator(new DefaultItemAnimator());
            mRecyclerViewRecent.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerViewRecent.setAdapter(new RecentPersonAdapter(getActivity(), recentPersons, itemEmptyListener));
            mLayoutRecent.setVisibility(View.VISIBLE);

            mLayoutRemoveAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder dialog = new AlertDialogBuilder(getContext());
                    dialog.setMessage(R.string.str_search_recent_remove_all_dialog_msg);
                    dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Re-running this method rebuilds the section from the store's
                            // contents after the deletion.
                            recentPersonStore.deleteAllPerson();
                            showRecentSearchData();
                        }
                    });

                    dialog.setNegativeButton(R.string.cancel, null);
                    dialog.show();
                }
            });
        } else {
            mLayoutRecent.setVisibility(View.GONE);
        }
        mLayoutException.setVisibility(View.GONE);                                          /* 예외 검색결과 없을경우 */
        // Both branches end with search results hidden, since the recent view takes their place.
        mRecyclerViewPerson.setVisibility(View.GONE);
    }
    /**
     * Implemented in initViews and handed to RecentPersonAdapter; its call hides the whole recent
     * section.
     */
    public interface ItemEmptyListener {
        void onItemEmpty();
    }
}
