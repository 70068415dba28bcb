/*
 * Shows the messages of list type 2 as a paged RecyclerView, kept in step with the shared
 * ChatMessageManager. Its flow matches the normal list: onCreateView requests the first page or
 * reuses the kept list, the scroll listener fetches later pages after lastMessageNo, and
 * checkNewData pulls changes from the manager. Delete-all, read-all and single removals come back
 * through one OnNotificationChangeListener, which refreshes the special badge in the
 * activity-scoped ViewModelNotification. Unlike the normal list, messages stays null until a first
 * page arrives with messages, and there is no send-message button and no page tracking.
 */
package com.calvoto.android.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.main.ChatMessageManager;
import com.calvoto.android.main.activity.NotificationActivity;
import com.calvoto.android.main.adapter.MessageListAdapter;
import com.calvoto.android.main.model.Message;
import com.calvoto.android.main.response.ChatListResult;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.support.EndlessRecyclerViewScrollListener;
import com.calvoto.android.viewmodel.ViewModelNotification;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatListSpecialFragment extends Fragment {

    @BindView(R.id.layout_exception)
    LinearLayout mLayoutException;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.layout_top)
    RelativeLayout mLayoutTop;

    @BindView(R.id.layout_delete_all)
    LinearLayout mLayoutDeleteAll;

    @BindView(R.id.layout_read_all)
    LinearLayout mLayoutReadAll;

    /**
     * Shared manager; checkNewData reads its message list and its modified flag for listType, and
     * clears that flag.
     */
    public ChatMessageManager chatManager;
    private ViewModelNotification notificationViewModel;

    /**
     * Null until a first-page response holds messages; equal-size updates in checkNewData are
     * written into it in place, so the adapter sees them without a rebuild.
     */
    private List<Message> messages;
    private MessageListAdapter messageAdapter;
    private MobileApiService chatApi;
    private NotificationActivity.OnNotificationChangeListener notificationListener;

    /**
     * Stays true until a first-page response holds at least one message, and selects the
     * first-page or next-page request.
     */
    private boolean firstLoad = true;
    /**
     * Number of messages asked for in every request.
     */
    private final int pageSize = 15;
    /**
     * Passed to the API and the manager to select this fragment's list; the normal list fragment
     * uses 1.
     */
    private final int listType = 2;
    /**
     * Item count reported by the scroll listener; the next page is inserted into the adapter at
     * this position.
     */
    private int totalLoadedCount;
    /**
     * Paging cursor: the last loaded messageNo, or -1 before the first page and after an empty
     * page, and -1 stops next-page requests.
     */
    private int lastMessageNo = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_list_special, container, false);
        ButterKnife.bind(this, v);
        chatApi = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);
        notificationViewModel = ViewModelProviders.of(requireActivity()).get(ViewModelNotification.class);

        chatManager = ChatMessageManager.getInstance(getContext());
        chatManager.refresh();

        // No empty list is created here, so the list stays null until the first response.
        if (firstLoad) {
            loadChatList();
        } else {
            initViews();
        }

        return v;
    }

    /**
     * While firstLoad is true, it syncs only if the list exists and is empty. With a null list
     * nothing is synced, so checkNewData is never reached with messages null from here.
     */
    public void OnFragmentResume() {
        if (firstLoad) {
            //초기로딩
            if (null != messages && messages.size() < 1) {
                checkNewData();
            }
        } else {
            //재진입시
            checkNewData();
        }
    }

    /**
     * Runs only when the manager's modified flag for listType is set, and clears the flag in every
     * case. A size change copies the manager's list into the existing list object and rebuilds the
     * views. Example: 15 local items against 16 in the manager leads to clear, addAll and
     * initViews.
     */
    private void checkNewData() {
        if (chatManager.getIsModified(listType)) {
            List<Message> messageList = chatManager.getMessageList(listType);
            // With equal sizes, items are replaced in place. Every changed index is notified,
            // and a full refresh is used when none differ.
            if((messages.size() == messageList.size())){
                int selected = -1;
                for(int i=0; i < messages.size(); i++){
                    Message oldM = messages.get(i);
                    Message newM = messageList.get(i);
                    if(!oldM.equals(newM)){
                        messages.set(i, newM);
                        messageAdapter.notifyItemChanged(i);
                        selected = i;
                    }
                }
                if(selected == -1) {
                    messageAdapter.notifyDataSetChanged();
                }
            } else {
                // The existing list object is refilled rather than replaced.
                messages.clear();
                messages.addAll(messageList);
                initViews();
            }
        }
        chatManager.initModified(listType);
    }

    /**
     * Rebuilt after every first-page response and every size change; the listener is created first
     * because the adapter constructor receives it.
     */
    private void initViews() {
        initListener();

        if (messages != null && messages.size() > 0) {
            messageAdapter = new MessageListAdapter(getActivity(), messages, notificationListener);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(messageAdapter);
            // setOnScrollListener replaces any listener from an earlier initViews, so only one
            // page loader stays attached.
            mRecyclerView.setOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    //http request after end of recyclerview
                    totalLoadedCount = totalItemsCount;
                    loadChatList();
                }
            });
        } else {
            mLayoutException.setVisibility(View.VISIBLE);
        }
        updateEmptyView();

        // The bulk actions run in the manager, which is handed notificationListener for reporting
        // its results.
        mLayoutDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatManager.deleteAllMessage(getContext(), listType, notificationListener);
            }
        });

        mLayoutReadAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatManager.readAllMessage(getContext(), listType, notificationListener);
            }
        });
    }

    private void initListener() {
        // A new listener is made on each initViews. Each callback refreshes the special badge
        // after changing the list, except a removal that finds no match.
        notificationListener = new NotificationActivity.OnNotificationChangeListener() {
            @Override
            public void onReadAll() {
                // Reloads from the manager, so the list changes only if the manager's modified
                // flag is set.
                checkNewData();
                notificationViewModel.refreshBadgeSpeical();
            }

            @Override
            public void onRemoveAll() {
                messages.clear();
                messageAdapter.notifyDataSetChanged();
                updateEmptyView();
                notificationViewModel.refreshBadgeSpeical();
            }

            @Override
            public void onRemoved(int messageNo) {
                // Removes only the first matching messageNo and stops; if nothing matches, the
                // list and the badge are left as they are.
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).messageNo == messageNo) {
                        messages.remove(i);
                        messageAdapter.notifyItemRemoved(i);
                        notificationViewModel.refreshBadgeSpeical();
                        break;
                    }
                }
            }
        };
    }

    /**
     * One page per call: the first page with a null cursor while firstLoad is true, otherwise the
     * page after lastMessageNo. Null bodies return early and failures are ignored.
     */
    private void loadChatList() {
        if (firstLoad) {
            chatApi.chatList(pageSize, null, listType).enqueue(new Callback<ChatListResult>() {
                @Override
                public void onResponse(Call<ChatListResult> call, Response<ChatListResult> response) {
                    if (null == response.body()) {
                        return;
                    }
                    // An empty first page leaves messages null and firstLoad true, and initViews
                    // then shows the empty layout.
                    if (null != response.body().results.result.messageList &&
                            response.body().results.result.messageList.size() > 0) {
                        messages = new ArrayList<>();
                        messages = response.body().results.result.messageList;
                        // The manager receives the same list the field now holds. Example: a last
                        // messageNo of 900 makes the next request chatList(15, 900, 2).
                        chatManager.setMessage(listType, response.body().results.result.messageList);
                        lastMessageNo = messages.get(messages.size() - 1).messageNo;
                        firstLoad = false;
                    }
                    initViews();
                }
                @Override
                public void onFailure(Call<ChatListResult> call, Throwable t) {
                }
            });
        } else {
            // After a first load, -1 only follows an empty page, so no request is sent.
            if(lastMessageNo != -1) {
                chatApi.chatList(pageSize, lastMessageNo, listType).enqueue(new Callback<ChatListResult>() {
                    @Override
                    public void onResponse(Call<ChatListResult> call, Response<ChatListResult> response) {
                        if (null == response.body()) {
                            return;
                        }
                        if (null != response.body().results.result.messageList &&
                                response.body().results.result.messageList.size() > 0) {
                            List<Message> page = response.body().results.result.messageList;
                            // The cursor advances to this page's last message; the page is added
                            // to the manager and inserted into the adapter at the reported count.
                            lastMessageNo = page.get(page.size() - 1).messageNo;
                            chatManager.addMessageList(listType, response.body().results.result.messageList);
                            messageAdapter.addDataSet(totalLoadedCount, response.body().results.result.messageList);
                        } else {
                            // Nothing sets the cursor again afterwards, so paging ends for this
                            // instance.
                            lastMessageNo = -1;
                        }
                    }
                    @Override
                    public void onFailure(Call<ChatListResult> call, Throwable t) {
                    }
                });
            }
        }
    }

    /**
     * The top bar shows only for a non-empty list; a null or empty list shows the exception layout
     * instead.
     */
    private void updateEmptyView() {
        if (null != messages && messages.size() > 0) {
            mLayoutTop.setVisibility(View.VISIBLE);
            mLayoutException.setVisibility(View.GONE);
        } else {
            mLayoutTop.setVisibility(View.GONE);
            mLayoutException.setVisibility(View.VISIBLE);
        }
    }
}
