/*
 * Shows recently viewed people and lets each one be removed. Tapping a row opens that user's
 * profile. The close icon drops the person from the shown list, redraws, calls the listener once
 * the list is empty, and then deletes the person from the latestPerson RecentItemStore that
 * PersonSearchAdapter fills.
 */
package com.calvoto.android.window.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.support.database.RecentItemStore;
import com.calvoto.android.ui.profile.ProfileTargetActivity;
import com.calvoto.android.window.fragment.WindowSearchPersonFragment;
import com.calvoto.android.window.view.UserRemovableViewHolder;

import search.SearchPersonItem;

import java.util.List;

public class RecentPersonAdapter extends RecyclerView.Adapter {

    RecentItemStore database;
    Context context;
    /**
     * Held by reference, and shrunk in place by each close tap.
     */
    List<SearchPersonItem> users;

    private WindowSearchPersonFragment.ItemEmptyListener listener;

    public RecentPersonAdapter(Context ctx, List<SearchPersonItem> users, WindowSearchPersonFragment.ItemEmptyListener listener) {
        context = ctx;
        this.users = users;
        this.listener = listener;
    }

    /**
     * Calls onItemEmpty only when the list is empty, and calls it again each time this runs on an
     * empty list.
     */
    public void checkListEmpty() {
        if (users.size() < 1) {
            listener.onItemEmpty();
        }
    }

    private void deleteRecentPerson(SearchPersonItem user) {
        // Deletes by userNo rather than by object, using a new store object on each call.
        new RecentItemStore(context, "latestPerson").deletePerson(user.userNo);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        UserRemovableViewHolder holder = (UserRemovableViewHolder) viewHolder;
        SearchPersonItem user = users.get(position);
        // Only the userNo is kept as the row tag. The click casts it back to int, so the tag must
        // hold an Integer.
        holder.layoutItem.setTag(user.userNo);
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileTargetActivity.Companion.invoke(context, (int) v.getTag());
            }
        });

        holder.ivClose.setTag(user);
        holder.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchPersonItem user = new SearchPersonItem();
                user = (SearchPersonItem) v.getTag();
                // Removes the first element equal to the tagged item, as decided by
                // SearchPersonItem's equals.
                users.remove(user);
                // The list is redrawn and checked for emptiness before the stored entry is
                // deleted.
                notifyDataSetChanged();
                checkListEmpty();
                deleteRecentPerson(user);
            }
        });

        NickImageLoader.loadNickImage(context, holder.ivNick, user.userNo);

        holder.tvNick.setText(user.userNickName);
        holder.tvUserId.setText(user.userId);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_list_search_recent_person, viewGroup, false);
        return new UserRemovableViewHolder(v);
    }
}
