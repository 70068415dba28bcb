/*
 * Shows recent search tags, at most 15 of them. Tapping a tag opens WindowTagActivity for it, and
 * a close icon forgets it. A removal edits two lists: the string list stored in preferences under
 * pref_window_search_recent, and the adapter's own list. After a removal the adapter notifies the
 * removed row, and if more than 15 tags existed before the removal, it also notifies a new last
 * row. It calls the listener once the list is empty.
 */
package com.calvoto.android.window.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.support.PreferenceHelper;
import com.calvoto.android.window.activity.WindowTagActivity;
import com.calvoto.android.window.fragment.WindowSearchTagsFragment;
import com.calvoto.android.window.view.TagRemovableViewHolder;

import java.util.List;

public class RecentTagAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Held by reference, so removals also change the caller's list.
     */
    List<String> tags;
    private WindowSearchTagsFragment.ItemEmptyListener listener;

    public RecentTagAdapter(Context ctx, List<String> tags, WindowSearchTagsFragment.ItemEmptyListener listener) {
        context = ctx;
        this.tags = tags;
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void updateList(List<String> newTags) {
        tags = newTags;
        notifyDataSetChanged();
    }

    public void checkListEmpty() {
        // Calls onItemEmtpy only when the list is empty.
        if (tags.size() < 1) {
            listener.onItemEmtpy();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final TagRemovableViewHolder holder = (TagRemovableViewHolder) viewHolder;
        String tag = tags.get(position);
        holder.tvTags.setText(tag);

        holder.layoutItem.setTag(tag);
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowTagActivity.invoke(context, (String) v.getTag());
            }
        });
        holder.ivClose.setTag(tag);
        holder.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> tagList = PreferenceHelper.getStringList(context, "pref_window_search_recent");
                // The String cast selects List.remove(Object), so the first equal tag is removed
                // instead of an element at an index; the same holds for the adapter list below.
                tagList.remove((String) v.getTag());
                PreferenceHelper.putStringList(context, "pref_window_search_recent", tagList);

                tags.remove((String) v.getTag());
                checkListEmpty();
                // The row's position now, not the one at bind time, which an earlier removal
                // with no rebind can have moved.
                notifyItemRemoved(holder.getAdapterPosition());
                // A list that still holds 15 or more shows the next stored tag in the last row.
                if (tags.size() >= 15) {
                    // Example: 20 tags show as 15 rows. Removing one leaves 19, the removal notice
                    // drops a row, and this insert at index 14 brings the row count back to 15.
                    // With exactly 15 tags, the removal leaves 14 and no row is added.
                    notifyItemInserted(14);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // at most 15 recent tags are shown
        if (tags.size() > 15) {
            return 15;
        }
        return tags.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_search_recent, viewGroup, false);
        return new TagRemovableViewHolder(v);
    }
}
