/*
 * Lets the user pick friends from their friend list and send them one club invitation request.
 * onCreate binds the views, then initData reads the club number from the launching URI and
 * observes the shared friend list. Each delivery of that list goes to onFriendListLoaded, which
 * keeps only invitable friends and then builds the list views. Typing in the nickname box narrows
 * the shown rows through filterFriends, and tapping a row toggles its user number in
 * selectedUserNos. The invite button posts those numbers and closes the screen on success.
 */
package com.calvoto.android.club;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.calvoto.android.R;
import com.calvoto.android.common.friend.model.Friend;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.common.view.CircleImageView;
import com.calvoto.android.data.UsersManager;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.network.response.ApiPatchCommonResult;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.ui.friend.search.SearchUsersActivity;
import com.calvoto.gzauthlib.Auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClubInviteFriendActivity extends BaseActivity2 {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindString(R.string.title_friend_select)
    String mTitle;
    @BindView(R.id.edit_nickname)
    EditText mEtNick;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_clear)
    Button mBtnClear;
    @BindView(R.id.layout_exception)
    RelativeLayout mLayoutException;
    @BindView(R.id.tv_invite)
    TextView mTvInvite;
    @BindView(R.id.tv_invite_count)
    TextView mTvInviteCount;
    @BindView(R.id.layout_send)
    LinearLayout mLayoutSend;
    @BindView(R.id.text_find_friend)
    TextView text_find_friend;


    /**
     * Complete set of invitable friends; the adapter shows its own copy, so filtering never
     * shrinks this list.
     */
    private List<Friend> invitableFriends;
    /**
     * User numbers of tapped friends, kept apart from the filter, so a selected friend hidden by a
     * search stays selected and is still sent.
     */
    private List<Integer> selectedUserNos;
    private FriendAdapter friendAdapter = null;
    private RequestManager requestManager;
    private List<Friend> friendSource;
    private List<Friend> friendBuffer;
    private List<Friend> friendCache;

    /**
     * Stays -1 until a numeric clubNo query parameter is read, and is passed as-is to the invite
     * call.
     */
    private int clubNo = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_invite_friend);
        // Binding must come before setToolbar because mToolbar and mTitle are only filled by
        // ButterKnife.bind.
        ButterKnife.bind(this);
        setToolbar(mToolbar, mTitle, false);

        // Set before initData because the adapter built later in initViews takes this request
        // manager.
        requestManager = Glide.with(this);
        initData();
    }

    @Override
    protected void onRestart() {
        requestManager = Glide.with(this);
        // Rebuilding the data creates new empty lists, so earlier selections are dropped;
        // updateInviteCount then hides the count and disables the invite button.
        initData();
        updateInviteCount();
        super.onRestart();
    }

    private void initData() {
        if (getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            if (uri.getQueryParameter("clubNo") != null) {
                // A clubNo that is present but not a number leaves clubNo as it was.
                try {
                    clubNo = Integer.valueOf(uri.getQueryParameter("clubNo"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        invitableFriends = new ArrayList<>();
        selectedUserNos = new ArrayList<>();

        // With this activity as lifecycle owner, onFriendListLoaded runs on each list change while
        // the activity is active, and once for any value already held.
        UsersManager.INSTANCE.getFriendList().observe(ClubInviteFriendActivity.this, this::onFriendListLoaded);

        text_find_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchUsersActivity.Companion.invoke(getContext());
            }
        });
    }

    /**
     * Runs from onFriendListLoaded only after at least one invitable friend exists; each call
     * makes a new adapter from a copy of the current invitableFriends.
     */
    private void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        friendAdapter = new FriendAdapter(invitableFriends, requestManager);
        mRecyclerView.setAdapter(friendAdapter);

        mEtNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text filters the rows; emptying the box restores the full list
                // instead of filtering by an empty string.
                if (s.length() > 0) {
                    mBtnClear.setVisibility(View.VISIBLE);
                    filterFriends(s.toString());
                } else {
                    if (friendAdapter != null) {
                        friendAdapter.updateList(invitableFriends);
                        mBtnClear.setVisibility(View.GONE);
                    }
                }
            }
        });

        mTvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendInvite();
            }
        });

        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which restores the full list and
                // hides this button.
                mEtNick.setText("");
            }
        });
    }

    /**
     * The intent carries no data URI, so a screen opened this way keeps clubNo at -1.
     */
    public static void invoke(Context context) {
        Intent intent = new Intent(context, ClubInviteFriendActivity.class);
        context.startActivity(intent);
    }

    /**
     * The null check covers calls made before initData has created the list.
     */
    private boolean isSelected(int userNo) {
        return selectedUserNos != null && selectedUserNos.contains(userNo);
    }

    /**
     * Runs after every toggle; the invite button is enabled only while at least one user is
     * selected.
     */
    private void updateInviteCount() {
        if (selectedUserNos.size() > 0) {
            mTvInviteCount.setText(String.valueOf(selectedUserNos.size()));
            mTvInviteCount.setVisibility(View.VISIBLE);
            mTvInvite.setEnabled(true);
        } else {
            mTvInviteCount.setVisibility(View.GONE);
            mTvInvite.setEnabled(false);
        }
    }

    @SuppressWarnings("unchecked")
    private void onFriendListLoaded(List friendList) {

        if (friendList != null && friendList.size() > 1) {
            for (int i = 0; i < friendList.size(); i++) {
                if (((Friend) friendList.get(i)).userNo != Auth.getLoginUserInfo(getContext()).userNo && // 자신제외
                        ((Friend) friendList.get(i)).header == null &&  // header 제외
                        ((Friend) friendList.get(i)).type == 0 &&
                        !invitableFriends.contains(friendList.get(i))) { // 중복 친구 제외
                    invitableFriends.add((Friend) friendList.get(i));
                }
            }
        } else {
            mLayoutException.setVisibility(View.VISIBLE);
            return;
        }

        if (invitableFriends.size() < 1) {
            mLayoutException.setVisibility(View.VISIBLE);
            return;
        }
        // Views are built only once data exists, so the text and invite listeners are not attached
        // while the list is empty.
        initViews();

        mLayoutException.setVisibility(View.GONE);
    }


    /**
     * Shows a private copy of the list it is given, so filtering swaps that copy without touching
     * invitableFriends; rows with a non-null header use the header layout and all others use the
     * friend layout.
     */
    private class FriendAdapter extends RecyclerView.Adapter {
        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_FRIEND = 1;

        private List<Friend> friends;
        private RequestManager requestManager;

        private FriendAdapter(List<Friend> friendList, RequestManager requestManager) {
            this.friends = new ArrayList<>();
            this.friends.addAll(friendList);
            this.requestManager = requestManager;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_FRIEND) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_friend_club, parent, false);
                return new ItemViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_request_friend_header, parent, false);
                return new HeaderViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    onBindHeader(holder);
                    break;
                case VIEW_TYPE_FRIEND:
                    onBindFriend(holder);
                    break;
            }
        }

        public void onBindHeader(RecyclerView.ViewHolder holder) {
            HeaderViewHolder viewHolder = ((HeaderViewHolder) holder);
            Friend holderFriend = friends.get(viewHolder.getAdapterPosition());
            viewHolder.tvHeaderName.setText(holderFriend.header);
        }

        public void onBindFriend(RecyclerView.ViewHolder holder) {
            ItemViewHolder viewHolder = ((ItemViewHolder) holder);
            Friend holderFriend = friends.get(viewHolder.getAdapterPosition());

            // The label uses bookName and falls back to userNickName; filterFriends searches the
            // same field.
            NickImageLoader.loadNickImage(getContext(), viewHolder.ivNick, holderFriend.userNo);
            String bookName = holderFriend.bookName;
            if (bookName != null) {
                viewHolder.tvNick.setText(bookName);
            } else {
                viewHolder.tvNick.setText(holderFriend.userNickName);
            }

            viewHolder.tvMessage.setVisibility(View.GONE);

            // The Friend is stored as the view's tag so the click handler reads this row's friend
            // from the clicked view.
            viewHolder.layoutItem.setTag(holderFriend);
            viewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Friend friend = (Friend) v.getTag();
                    if (isSelected(friend.userNo)) {
                        // Integer.valueOf makes this a removal by value; remove(int) would treat
                        // the user number as a list index.
                        selectedUserNos.remove(Integer.valueOf(friend.userNo));
                    } else {
                        selectedUserNos.add(friend.userNo);
                    }

                    updateInviteCount();
                    // Only this row's selected state is refreshed, because a toggle changes a
                    // single user.
                    viewHolder.layoutItem.setSelected(isSelected(holderFriend.userNo));
                }
            });
            // Each bind sets the selected state again from selectedUserNos, so recycled rows and
            // filtered lists show the right selection.
            viewHolder.layoutItem.setSelected(isSelected(holderFriend.userNo));
        }

        @Override
        public int getItemCount() {
            return friends.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (friends.get(position).header != null) {
                return VIEW_TYPE_HEADER;
            } else {
                return VIEW_TYPE_FRIEND;
            }
        }

        /**
         * Copies the given list so later changes to the caller's list do not alter the rows, then
         * redraws every row.
         */
        public void updateList(List<Friend> friendList) {
            this.friends = new ArrayList<>();
            this.friends.addAll(friendList);
            notifyDataSetChanged();
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout layoutItem;
        public CircleImageView ivNick;
        public TextView tvNick;
        public TextView tvMessage;
        public ImageView ivCheckBox;

        public ItemViewHolder(View view) {
            super(view);

            layoutItem = view.findViewById(R.id.layout_item);
            ivNick = view.findViewById(R.id.iv_nick);
            tvNick = view.findViewById(R.id.tv_nickname);
            tvMessage = view.findViewById(R.id.tv_message);
            ivCheckBox = view.findViewById(R.id.iv_checkbox);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView tvHeaderName;

        public HeaderViewHolder(View view) {
            super(view);

            tvHeaderName = view.findViewById(R.id.tv_header_name);
        }
    }

    /**
     * Entries with no userNickName never match. Otherwise bookName is searched when present, and
     * userNickName when it is not, as a case-sensitive substring. For example, "ab" matches
     * "cabin" but not "CAB", and a friend whose bookName is "xy" and nickname is "ab" is not
     * matched by "ab".
     */
    private void filterFriends(CharSequence constraint) {
        List<Friend> filteredList = new ArrayList<>();

        for (int i = 0; i < invitableFriends.size(); i++) {
            if (invitableFriends.get(i).userNickName != null) {
                if (invitableFriends.get(i).bookName != null) {
                    if (invitableFriends.get(i).bookName.contains(constraint)) {
                        filteredList.add(invitableFriends.get(i));
                    }
                } else {
                    if (invitableFriends.get(i).userNickName.contains(constraint)) {
                        filteredList.add(invitableFriends.get(i));
                    }
                }
            }
        }
        mRecyclerView.invalidate();
        // Only the adapter's copy is replaced, so invitableFriends stays whole for the next filter
        // or reset.
        friendAdapter.updateList(filteredList);
    }

    /**
     * Posts the selected user numbers under targetUserNos for clubNo. The invite button stays
     * disabled while the request runs, so further taps start no second request; it is enabled
     * again on network failure or an unsuccessful reply.
     */
    private void sendInvite() {
        HashMap params = new HashMap<>();
        params.put("targetUserNos", selectedUserNos);

        mTvInvite.setEnabled(false);

        ApiClientFactory.getApiBuilder(getContext())
                .create(MobileApiService.class)
                .sendInviteMessage(params, clubNo).enqueue(new Callback<ApiPatchCommonResult>() {
            @Override
            public void onFailure(Call<ApiPatchCommonResult> call, Throwable t) {
                // The failure toast shows the throwable's toString text.
                Toast.makeText(ClubInviteFriendActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
                mTvInvite.setEnabled(true);
            }

            @Override
            public void onResponse(Call<ApiPatchCommonResult> call, Response<ApiPatchCommonResult> response) {
                // Success needs a body whose result code equals "1", ignoring case; an empty body,
                // as Retrofit gives for an error status, or any other code counts as failure.
                boolean success = response.body() != null
                        && response.body().results.result.code.equalsIgnoreCase("1");
                if (success) {
                    Toast.makeText(getContext(), getString(R.string.str_invite_msg_success), Toast.LENGTH_SHORT).show();
                    // On success the screen closes, and the selection is not kept.
                    finish();
                } else {
                    mTvInvite.setEnabled(true);
                }
            }
        });
    }
}
