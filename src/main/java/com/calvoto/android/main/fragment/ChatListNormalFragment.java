/*
 * Shows the messages of list type 1 as a paged RecyclerView and keeps a local message list in step
 * with the shared ChatMessageManager. onCreateView either requests the first page from
 * MobileApiService or rebuilds views from a list kept after an earlier successful load. Later
 * pages are fetched from the scroll listener, with the last loaded messageNo as the cursor.
 * OnFragmentResume and the read-all callback pull changes from the manager through checkNewData.
 * Delete-all, read-all and single removals come back through one OnNotificationChangeListener,
 * which edits the list and adapter and then asks the activity-scoped ViewModelNotification to
 * refresh its message badge.
 */
package com.calvoto.android.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.calvoto.android.main.activity.ChatFriendSelectActivity;
import com.calvoto.android.main.activity.NotificationActivity;
import com.calvoto.android.main.adapter.MessageListAdapter;
import com.calvoto.android.main.model.Message;
import com.calvoto.android.main.response.ChatListResult;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.support.EndlessRecyclerViewScrollListener;
import com.calvoto.android.support.analytics.AnalyticsTracker;
import com.calvoto.android.viewmodel.ViewModelNotification;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatListNormalFragment extends Fragment {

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

    @BindView(R.id.notification_launch_send_message)
    FrameLayout mSendMessage;

    /**
     * Shared manager; checkNewData reads its message list and its modified flag for listType, and
     * clears that flag.
     */
    public ChatMessageManager chatManager;
    private ViewModelNotification notificationViewModel;

    /**
     * Equal-size updates in checkNewData are written into this list in place, so the adapter built
     * from it sees them without being rebuilt.
     */
    private List<Message> messages;
    private MessageListAdapter messageAdapter;
    private MobileApiService chatApi;
    private NotificationActivity.OnNotificationChangeListener notificationListener;

    /**
     * Stays true until a first-page response holds at least one message. It chooses between the
     * first-page and next-page requests, and whether onCreateView refetches or reuses the kept
     * messages.
     */
    private boolean firstLoad = true;
    /**
     * Number of messages asked for in every request, first page and later pages alike.
     */
    private final int pageSize = 15;
    /**
     * Passed to the API and the manager to select this fragment's list; the special list fragment
     * uses 2.
     */
    private final int listType = 1;
    /**
     * Item count reported by the scroll listener when it asked for more; the next page is inserted
     * into the adapter at this position.
     */
    private int totalLoadedCount;
    /**
     * Paging cursor: the messageNo of the last loaded message. It is -1 before the first page and
     * after an empty page, and -1 stops next-page requests.
     */
    private int lastMessageNo = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_list_normal, container, false);
        ButterKnife.bind(this, v);
        chatApi = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);
        // Scoped to the activity, so every fragment of that activity that asks gets the same
        // ViewModelNotification.
        notificationViewModel = ViewModelProviders.of(requireActivity()).get(ViewModelNotification.class);

        chatManager = ChatMessageManager.getInstance(getContext());
        chatManager.refresh();

        // Before a successful first load, a fresh empty list is made and the first page requested;
        // the list is then empty rather than null for OnFragmentResume's check. After a successful
        // first load, a recreated view just shows the kept messages again.
        if (firstLoad) {
            messages = new ArrayList<>();
            loadChatList();
        } else {
            initViews();
        }

        return v;
    }

    /**
     * While firstLoad is still true, it syncs from the manager only if the list is empty, which
     * covers a first request that failed or came back empty. After a successful first load it
     * always syncs.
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

        // Throwable is caught so that a failure in page tracking cannot break the resume path.
        try {
            AnalyticsTracker.trackPageView(getContext(), "Message");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the manager's modified flag for listType is set, and clears that flag
     * afterwards in every case, so each change is applied once. Example: the local list holds 15
     * items and the manager holds 14 after a removal; the sizes differ, so the 14 are copied in
     * and a new adapter is built.
     */
    private void checkNewData() {
        if (chatManager.getIsModified(listType)) {
            List<Message> messageList = chatManager.getMessageList(listType);
            // With equal sizes, items are replaced in place. If items 2 and 5 differ, both are
            // replaced and rows 2 to 5 are passed to notifyItemRangeChanged. If nothing differs, the
            // whole list is refreshed. Without an adapter there is nothing to redraw.
            if((messages.size() == messageList.size())){
                int selected = -1;
                int first = -1;
                for(int i=0; i < messages.size(); i++){
                    Message oldM = messages.get(i);
                    Message newM = messageList.get(i);
                    if(!oldM.equals(newM)){
                        messages.set(i, newM);
                        if (first == -1) first = i;
                        selected = i;
                    }
                }
                if(messageAdapter != null && selected != -1) {
                    messageAdapter.notifyItemRangeChanged(first, selected - first + 1);
                }else if(messageAdapter != null){
                    messageAdapter.notifyDataSetChanged();
                }
            } else {
                // The new contents go into the existing list object instead of replacing it.
                // initViews then builds a new adapter, layout manager and scroll listener over it.
                messages.clear();
                messages.addAll(messageList);
                initViews();
            }
        }
        chatManager.initModified(listType);
    }

    /**
     * Runs after every first-page response and after every size change in checkNewData, so the
     * listener, adapter and click handlers are all rebuilt each time.
     */
    private void initViews() {
        // The listener has to exist before the adapter is constructed, because the adapter
        // receives it.
        initListener();

        if (messages != null && messages.size() > 0) {
            messageAdapter = new MessageListAdapter(getActivity(), messages, notificationListener);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(messageAdapter);
            // setOnScrollListener replaces the listener set by an earlier initViews, so rebuilding
            // does not stack page loaders.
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

        // The bulk actions are carried out by the manager, which is handed notificationListener
        // for reporting its results.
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
        // Opens friend selection for this list type; the clicked view is not used.
        mSendMessage.setOnClickListener(view -> openFriendSelect(view));
    }

    /**
     * A new listener is made on each initViews, and the adapter created right after receives that
     * instance. Every callback refreshes the message badge after changing the list, except a
     * removal that finds no match.
     */
    private void initListener() {
        notificationListener = new NotificationActivity.OnNotificationChangeListener() {
            @Override
            public void onReadAll() {
                // Re-reads from the manager instead of marking items locally, so the list only
                // changes if the manager's modified flag is set.
                checkNewData();
                notificationViewModel.refreshBadgeMessage();
            }

            @Override
            public void onRemoveAll() {
                messages.clear();
                // The adapter is null when the list was empty at the last initViews, because no
                // adapter was created then.
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
                updateEmptyView();
                notificationViewModel.refreshBadgeMessage();
            }

            @Override
            public void onRemoved(int messageNo) {
                // Only the first message whose messageNo matches is removed, and the loop stops
                // there, so shifted indices are never visited. If nothing matches, nothing
                // changes.
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).messageNo == messageNo) {
                        messages.remove(i);
                        messageAdapter.notifyItemRemoved(i);
                        notificationViewModel.refreshBadgeMessage();
                        break;
                    }
                }
            }
        };
    }

    private void openFriendSelect(View view) {
        ChatFriendSelectActivity.invokeForResult(getContext(), listType);
    }

    /**
     * Fetches one page: the first page with a null cursor while firstLoad is true, otherwise the
     * page after lastMessageNo. A null body returns early, and failures are ignored, so the state
     * stays as it was.
     */
    private void loadChatList() {
        if (firstLoad) {
            chatApi.chatList(pageSize, null, listType).enqueue(new Callback<ChatListResult>() {
                @Override
                public void onResponse(Call<ChatListResult> call, Response<ChatListResult> response) {
                    if (null == response.body()) {
                        return;
                    }
                    // An empty first page keeps firstLoad true and lastMessageNo at -1. initViews
                    // still runs, so the empty layout appears.
                    if (null != response.body().results.result.messageList &&
                            response.body().results.result.messageList.size() > 0) {
                        // The response list replaces the field, and the adapter built in initViews
                        // holds it. Example: 15 messages ending with messageNo 900 set the cursor
                        // to 900, so the next page is requested as chatList(15, 900, 1).
                        messages = response.body().results.result.messageList;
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
            // After a first load, the cursor is -1 only when an earlier page came back empty, so
            // further scrolling sends no request.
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
                            // The cursor moves to this page's last message. The page is then added
                            // to the manager and inserted into the adapter at the count the scroll
                            // listener reported.
                            lastMessageNo = page.get(page.size() - 1).messageNo;
                            chatManager.addMessageList(listType, response.body().results.result.messageList);
                            messageAdapter.addDataSet(totalLoadedCount, response.body().results.result.messageList);
                        } else {
                            // Nothing sets the cursor again after this, so paging ends for this
                            // fragment instance.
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
     * The top bar shows only when there is at least one message. Otherwise the exception layout is
     * shown instead, which is also the case when messages is null.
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
