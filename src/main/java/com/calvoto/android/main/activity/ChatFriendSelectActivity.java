/*
 * Lets the user pick a friend to start a chat with. initData observes UsersManager's friend list,
 * and each delivered list goes through loadFriends, which keeps eligible entries in friends and
 * then builds the list views through initViews. Typing in the nickname box narrows the list by the
 * name each row displays, and tapping a row opens ChatWriteActivity for that friend. Any RESULT_OK
 * that returns to this screen finishes it.
 */
package com.calvoto.android.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.friend.model.Friend;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.data.UsersManager;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.ui.friend.search.SearchUsersActivity;
import com.calvoto.gzauthlib.Auth;

import java.util.ArrayList;
import java.util.List;

public class ChatFriendSelectActivity extends BaseActivity2 {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.edit_nickname)
    EditText mEtNick;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_clear)
    Button mBtnClear;
    @BindView(R.id.layout_exception)
    RelativeLayout mLayoutException;
    @BindView(R.id.text_find_friend)
    TextView text_find_friend;

    @BindString(R.string.title_friend_select)
    String mTitle;


    /**
     * Holds the eligible friends gathered by loadFriends. The adapter starts on this list and gets
     * it back whenever the search box empties, and initData replaces it with a new empty list.
     */
    private List<com.calvoto.android.common.friend.model.Friend> friends;
    private FriendAdapter adapter;

    /**
     * ctx must be an Activity (the notification or message list screen); it gets the result.
     */
    public static void invokeForResult(Context ctx, int requestCode) {
        Intent intent = new Intent(ctx, ChatFriendSelectActivity.class);
        ((Activity) ctx).startActivityForResult(intent, requestCode);
    }

    /**
     * A null or empty list shows the exception layout and leaves friends as it is. Otherwise an
     * entry is kept only if its userNo is not the logged-in user's, its header is null, its type
     * is 0 and friends does not already contain it by equals. friends is not cleared first, so
     * each delivery only appends. Example: a list of the user's own entry, a header entry and one
     * type-0 friend adds just that friend, so initViews runs and the exception layout hides.
     */
    private void loadFriends(List<com.calvoto.android.common.friend.model.Friend> list) {
        if (list == null || list.size() <= 0) {
            mLayoutException.setVisibility(View.VISIBLE);
        } else {
            for(int lp = 0 ; lp < list.size() ; lp++) {
                if( list.get(lp).userNo != Auth.getLoginUserInfo(getContext()).userNo) {
                    if(list.get(lp).header == null && list.get(lp).type == 0) {
                        if(!friends.contains(list.get(lp))) {
                            friends.add(list.get(lp));
                        }
                    }
                }
            }

            // A non-empty delivery can still leave friends empty, for instance one that holds only
            // the logged-in user.
            if(friends.size() < 1) {
                mLayoutException.setVisibility(View.VISIBLE);
            } else {
                initViews();
                mLayoutException.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a new list instead of shrinking friends, so the full list survives for when the box
     * is cleared. Entries with a null userNickName or the logged-in userNo are skipped. Matching
     * uses the name a row displays, which is bookName when set and userNickName otherwise, and
     * contains is case-sensitive. Example: "Kim" keeps bookName "Kimberly" but drops bookName
     * "kimchi", even when that entry's nickname holds "Kim".
     */
    private void filterFriends(CharSequence filter) {
        List<com.calvoto.android.common.friend.model.Friend> newFriends = new ArrayList<>();
        for (int lp = 0 ; lp < friends.size() ; lp++) {
            if (friends.get(lp).userNickName == null || friends.get(lp).userNo == Auth.getLoginUserInfo(getContext()).userNo) {
                continue;
            }

            if (friends.get(lp).bookName != null) {
                if (friends.get(lp).bookName.contains(filter)) {
                    newFriends.add(friends.get(lp));
                }
            } else {
                if (friends.get(lp).userNickName.contains(filter)) {
                    newFriends.add(friends.get(lp));
                }
            }
        }

        mRecyclerView.invalidate();
        adapter.updateList(newFriends);
    }

    private void showKeyboard(View view) {
        mEtNick.requestLayout();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Resets friends and registers an observer on UsersManager's friend list with this activity as
     * owner, passing each delivery to loadFriends. It also makes the find-friend text open
     * SearchUsersActivity.
     */
    public void initData() {
        friends = new ArrayList<>();
        UsersManager.INSTANCE.getFriendList().observe(this, list -> loadFriends(list));
        text_find_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchUsersActivity.Companion.invoke(ChatFriendSelectActivity.this.getContext());
            }
        });
    }

    /**
     * Runs each time loadFriends ends with a non-empty friends list. It installs a vertical layout
     * and a new adapter over friends, then sets up the search box watcher, the delayed keyboard
     * request and the clear button.
     */
    public void initViews() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new FriendAdapter(getContext(), friends);
        mRecyclerView.setAdapter(adapter);

        mEtNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty query shows the clear button and the filterFriends result. Empty
                // text restores the full friends list and hides the button.
                if (editable.length() > 0) {
                    mBtnClear.setVisibility(View.VISIBLE);
                    if (editable.length() > 0) {
                        filterFriends(editable.toString());
                    }
                } else {
                    adapter.updateList(friends);
                    mBtnClear.setVisibility(View.GONE);
                }
            }
        });
        // Runs 100 ms later rather than at once, so the keyboard request comes after the screen
        // has had time to lay out.
        mEtNick.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(mEtNick);
            }
        }, 100);
        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text fires afterTextChanged, which restores the full list and hides
                // this button.
                mEtNick.setText("");
            }
        });

    }

    /**
     * Closes this screen on RESULT_OK whatever the request code is; other results leave it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            finish();
        }
    }

    /**
     * bind must follow setContentView so the views exist. It must also come before setToolbar and
     * initData, which read mToolbar, mTitle and text_find_friend.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_friend_select);
        ButterKnife.bind(this);
        setToolbar(mToolbar, mTitle, false);
        initData();
    }

    /**
     * On returning from the stopped state, for example from SearchUsersActivity, initData runs
     * again, so friends restarts empty and is rebuilt from the next delivery.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    /**
     * An entry with a non-null header becomes a header row showing that text, and any other entry
     * becomes a friend row. updateList swaps the whole list and redraws it through
     * notifyDataSetChanged.
     */
    private class FriendAdapter extends RecyclerView.Adapter {
        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_FRIEND = 1;
        private Context context;
        private List<com.calvoto.android.common.friend.model.Friend> friends;

        public FriendAdapter(Context ctx, final List<com.calvoto.android.common.friend.model.Friend> friends) {
            this.context = ctx;
            this.friends = friends;
        }
        @Override
        public int getItemCount() { return friends.size(); }
        @Override
        public int getItemViewType(int position) {
            if (friends.get(position).header != null) {
                return VIEW_TYPE_HEADER;
            } else {
                return VIEW_TYPE_FRIEND;
            }
        }
        /**
         * Loads the avatar by userNo, shows bookName in preference to userNickName, and hides the
         * message line. The friend is stored as the row's tag so the click listener can read back
         * the entry bound to that row.
         */
        public void onBindFriend(RecyclerView.ViewHolder holder) {
            FriendListAdapter.FriendViewHolder friendViewHolder = (FriendListAdapter.FriendViewHolder) holder;
            Friend friend = friends.get(friendViewHolder.getAdapterPosition());
            NickImageLoader.loadNickImage(getContext(), friendViewHolder.ivNick, friend.userNo);
            if (friend.bookName != null) {
                friendViewHolder.tvNick.setText(friend.bookName);
            } else {
                friendViewHolder.tvNick.setText(friend.userNickName);
            }
            friendViewHolder.tvMessage.setVisibility(View.GONE);

            friendViewHolder.layoutItem.setTag(friend);
            friendViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Friend friend = (Friend)(view.getTag());
                    if(friend.bookName != null) {
                        ChatWriteActivity.invokeForResultList(getContext(), friend.bookName, friend.userNo, 0);
                    }else {
                        ChatWriteActivity.invokeForResultList(getContext(), friend.userNickName, friend.userNo, 0);
                    }
                }
            });
        }
        public void onBindHeader(RecyclerView.ViewHolder holder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            Friend friend = friends.get(headerViewHolder.getAdapterPosition());
            headerViewHolder.tvHeaderName.setText(friend.header);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case VIEW_TYPE_HEADER:
                    onBindHeader(holder);
                    break;
                case VIEW_TYPE_FRIEND:
                    onBindFriend(holder);
                    break;
            }
        }
        /**
         * viewType 1 inflates a friend row with FriendListAdapter's holder; any other value, such
         * as header type 0, inflates a header row.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_FRIEND) {
                View friendView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_friend, parent, false);
                return new FriendListAdapter.FriendViewHolder(friendView);
            } else {
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_request_friend_header, parent, false);
                return new HeaderViewHolder(headerView);
            }
        }

        public void updateList(List<com.calvoto.android.common.friend.model.Friend> newList) {
            friends = newList;
            notifyDataSetChanged();
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView tvHeaderName;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            tvHeaderName = itemView.findViewById(R.id.tv_header_name);
        }
    }
}
