/*
 * Shows tag search results handed in by onTextChanged and, between searches, the recent tag
 * keywords stored as a string list under "pref_window_search_recent", the same key
 * WindowTagsAdapter appends to when a tag row is tapped. It makes no network calls: the caller
 * supplies the tag list and keyword. onCreateView binds views before initViews, which shows the
 * recent section and then attaches a WindowTagsAdapter over an empty list. Later lists reach the
 * adapter through updateList.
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
import com.calvoto.android.support.PreferenceHelper;
import com.calvoto.android.window.adapter.RecentTagAdapter;
import com.calvoto.android.window.adapter.WindowTagsAdapter;
import com.calvoto.android.window.model.FeedTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WindowSearchTagsFragment extends Fragment {

    @BindView(R.id.layout_remove_all) LinearLayout mLayoutRemoveAll;
    @BindView(R.id.recycler_view_tags) RecyclerView mRecyclerViewTags;
    @BindView(R.id.layout_recent) LinearLayout mLayoutRecent;
    @BindView(R.id.recycler_view_recent) RecyclerView mRecyclerViewRecent;
    @BindView(R.id.layout_exception) LinearLayout mLayoutException;

    private WindowTagsAdapter tagsAdapter;
    /**
     * Recent keywords read from preferences and reversed so the newest comes first.
     */
    private List<String>  recentKeywords;

    private List<FeedTag> tags;

    private ItemEmptyListener itemEmptyListener;

    private void initViews() {
        // Handed to RecentTagAdapter; its call hides the whole recent section.
        itemEmptyListener = new ItemEmptyListener() {
            @Override
            public void onItemEmtpy() {
                mLayoutRecent.setVisibility(View.GONE);                             /* 최신 검색리스트가 없을때 display none 처리*/
            }
        };

        showRecentSearchData();

        tags = new ArrayList<FeedTag>();
        tagsAdapter = new WindowTagsAdapter(getContext(), tags);
        mRecyclerViewTags.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewTags.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerViewTags.setAdapter(tagsAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_window_search_tags, container, false);
        ButterKnife.bind(this, view);

        initViews();

        return view;
    }

    /**
     * Expects a non-null list; a non-empty one goes to WindowTagsAdapter.updateList with the
     * keyword for colouring.
     */
    public void onTextChanged(List<FeedTag> p_Tags, String keyword) {

        mLayoutRecent.setVisibility(View.GONE);
        mRecyclerViewTags.setVisibility(View.VISIBLE);
        tags = p_Tags;
        // When the list is empty the adapter keeps its old data, the visible row views are
        // detached and the tag list is hidden.
        if (tags.size() > 0) {
            tagsAdapter.updateList(tags, keyword);
            mLayoutException.setVisibility(View.GONE);
        } else {
            // Hiding the recent list too leaves only the exception layout visible.
            mRecyclerViewRecent.setVisibility(View.GONE);
            mRecyclerViewTags.removeAllViewsInLayout();
            mRecyclerViewTags.setVisibility(View.GONE);
            mLayoutException.setVisibility(View.VISIBLE);
        }
    }

    /**
     *
     * 최신 검색용 메소드
     */
    public void showRecentSearchData(){
        recentKeywords = new ArrayList<String>();
        recentKeywords = PreferenceHelper.getStringList(getContext(), "pref_window_search_recent");
        // WindowTagsAdapter adds each tapped tag at the end, so stored [a, b, c] shows as c, b, a.
        Collections.reverse(recentKeywords);/* 최신날짜부터 출력하기 위함 */
        if (recentKeywords.size() > 0){
            mRecyclerViewRecent.setVisibility(View.VISIBLE);
            mRecyclerViewRecent.setItemAnimator(new DefaultItemAnimator());
            mRecyclerViewRecent.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerViewRecent.setAdapter(new RecentTagAdapter(getContext(), recentKeywords, itemEmptyListener));
            mLayoutRecent.setVisibility(View.VISIBLE);
        } else {
            mLayoutRecent.setVisibility(View.GONE);
        }

        /* 최신검색용 데이터 모두 날리기*/
        mLayoutRemoveAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This listener is attached whether or not any recent keywords exist.
                AlertDialog.Builder dialog = new AlertDialogBuilder(getContext());
                dialog.setMessage(R.string.str_search_recent_remove_all_dialog_msg);
                dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the section is hidden here; showRecentSearchData is not re-run and
                        // RecentTagAdapter keeps its list.
                        PreferenceHelper.putStringList(getContext(), "pref_window_search_recent", null);   /* List 전체삭제 메소드 */
                        mLayoutRecent.setVisibility(View.GONE);
                    }
                });

                dialog.setNegativeButton(R.string.cancel, null);
                dialog.show();

            }
        });
        // Ends in the idle state, with search results and the exception layout hidden.
        mLayoutException.setVisibility(View.GONE);
        mRecyclerViewTags.setVisibility(View.GONE);
    }

    /**
     * Implemented in initViews and handed to RecentTagAdapter through showRecentSearchData.
     */
    public interface ItemEmptyListener {
        void onItemEmtpy();
    }
}
