/*
 * Binds a list of FeedTag items into tag-search rows: onCreateViewHolder inflates each row into a
 * TagCountViewHolder, and onBindViewHolder fills in the tag text and a grouped post count. Tapping
 * a row moves that tag to the end of the recent-search string list under the preference key
 * "pref_window_search_recent", then opens WindowTagActivity for it. updateList swaps in a new list
 * and keyword and redraws every row. While a keyword is set, the first keyword.length() characters
 * of each tag are coloured by a span.
 */
package com.calvoto.android.window.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.support.PreferenceHelper;
import com.calvoto.android.window.activity.WindowTagActivity;
import com.calvoto.android.window.model.FeedTag;
import com.calvoto.android.window.view.TagCountViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WindowTagsAdapter extends RecyclerView.Adapter {

    private final String logTag = WindowTagsAdapter.class.getSimpleName();
    /**
     * The caller's list is held by reference and read by getItemCount and onBindViewHolder;
     * updateList replaces it.
     */
    private List<FeedTag> tags = null;
    private Context context;
    private String keyword = null;
    private Spannable spannable;

    public WindowTagsAdapter(Context context, List<FeedTag> tags){
        this.tags = tags;
        this.context = context;
    }

    /**
     * Uses the default locale's grouping separator, e.g. 1234567 becomes "1,234,567" where commas
     * are used.
     */
    private String formatCount(int count) {
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(count);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagCountViewHolder viewHolder = (TagCountViewHolder)holder;

        FeedTag tagVo = tags.get(position);

        viewHolder.tvCount.setText(formatCount(tagVo.feedCount));
        // The tag string is stored on the row view so the click handler can read it back with
        // getTag instead of keeping the position.
        viewHolder.layoutItem.setTag(tagVo.tag);
        viewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> recentItems = new ArrayList<String>();
                recentItems = PreferenceHelper.getStringList(context, "pref_window_search_recent");
                // Removing before adding keeps each tag once and puts the latest tap at the end,
                // which WindowSearchTagsFragment reverses to show first.
                if (recentItems.contains((String)view.getTag())){ /* 기존에 검색했던데이터 삭제 */
                    recentItems.remove((String)view.getTag());
                }
                recentItems.add((String)view.getTag()); /* 검색  */
                PreferenceHelper.putStringList(context, "pref_window_search_recent", recentItems);
                WindowTagActivity.invoke(context, (String)view.getTag());
            }
        });

        if (keyword != null){
            Spannable spannable = new SpannableString(tagVo.tag);
            // With keyword "ca" and tag "cats", characters 0 and 1 get the colour span.
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_black)),0,keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tvTags.setText(spannable);
        } else {
            viewHolder.tvTags.setText(tagVo.tag);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_search_tags, parent, false);
        return new TagCountViewHolder(view);
    }

    /**
     * notifyDataSetChanged rebinds all rows, so the new keyword's colouring reaches every visible
     * row.
     */
    public void updateList(List<FeedTag> tags, String keyword) {
        this.tags = tags;
        this.keyword = keyword;
        notifyDataSetChanged();
    }
}
