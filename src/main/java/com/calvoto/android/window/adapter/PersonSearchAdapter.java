/*
 * Lists person search results, and when a person is tapped it records them as recent before
 * opening their profile. updateList swaps in a new result list and redraws every row. addDataSet
 * appends a page to the current list in place. Each tap stores the person in the RecentItemStore
 * named latestPerson, the same store that RecentPersonAdapter deletes from.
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
import com.calvoto.android.window.view.UserViewHolder;

import search.SearchPersonItem;

import java.util.List;

public class PersonSearchAdapter extends RecyclerView.Adapter {

    private RecentItemStore database;
    private Context context;
    /**
     * Held by reference, so addDataSet also changes the caller's list, which must therefore be
     * modifiable.
     */
    private List<SearchPersonItem> users; //user data to show

    public PersonSearchAdapter(Context ctx, List<SearchPersonItem> users) {
        context = ctx;
        this.users = users;
    }

    public void updateList(List<SearchPersonItem> newList) {
        users = newList;
        notifyDataSetChanged();
    }

    private void saveRecentPerson(SearchPersonItem user) {
        // Each save builds a new store object and keeps it in this field.
        database = new RecentItemStore(context, "latestPerson");
        database.insertRecentPerson(user);
    }

    public void addDataSet(int totalItemCounts, List<SearchPersonItem> items) {
        for (int i = 0; i < items.size(); i++) {
            users.add(items.get(i));
        }
        notifyItemRangeChanged(totalItemCounts, getItemCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        UserViewHolder holder = (UserViewHolder) viewHolder;
        SearchPersonItem user = users.get(position);
        holder.tvUserId.setText(user.userId);
        // A non-null bookName is shown in place of the user's nickname.
        if (user.bookName != null){
            holder.tvNick.setText(user.bookName);
        } else {
            holder.tvNick.setText(user.userNickName);
        }
        NickImageLoader.loadNickImage(context,holder.ivNick,user.userNo);

        // The item is kept on the row's tag, and the listener reads it back when the row is
        // tapped.
        holder.layoutItem.setTag(user);
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchPersonItem user = new SearchPersonItem();
                user = (SearchPersonItem) v.getTag();
                // The person is first saved to the recent store, and then the profile opens by
                // userNo.
                saveRecentPerson(user);
                ProfileTargetActivity.Companion.invoke(context, user.userNo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_search_person, viewGroup, false);
        return new UserViewHolder(v);
    }


}
