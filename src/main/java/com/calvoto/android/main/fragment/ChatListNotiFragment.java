/*
 * Shows a paged list of notifications, highlights unread ones, and lets the user open, delete or
 * accept a friend request from an item. Loading is a chain of asynchronous Retrofit calls. The
 * saved badge date, or the server's common date on first use, fetches the unread count. That
 * response triggers a date refresh and the first page request, and only the first page's answer
 * builds the views. Later pages are requested by an endless scroll listener, using the last loaded
 * notification number as a cursor, and are appended to the shared notifications list that the
 * inner adapter reads directly. The adapter binds one row layout for every type: it hides the
 * type-specific views, shows the ones each type needs, and routes clicks by link pattern to hybrid
 * web, native or connect screens.
 */
package com.calvoto.android.main.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.IntentManager;
import com.calvoto.android.R;
import com.calvoto.android.common.friend.model.Friend;
import com.calvoto.android.common.view.AlertDialogBuilder;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.common.view.HexagonMaskView;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.main.activity.NotificationActivity;
import com.calvoto.android.main.model.Notification;
import com.calvoto.android.main.response.NotificationResult;
import com.calvoto.android.manager.response.BadgeCountNotiResult;
import com.calvoto.android.manager.response.CommonDateResult;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.response.ApiPatchCommonResult;
import com.calvoto.android.support.PreferenceHelper;
import com.calvoto.android.support.DateFormatUtil;
import com.calvoto.android.support.EndlessRecyclerViewScrollListener;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.support.analytics.AnalyticsTracker;
import com.calvoto.android.ui.golffriend.manager.FriendListManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter and view holder are inner classes so they can read notifications and unreadCount and
 * call resetItemViews and startActivity on this fragment.
 */
public class ChatListNotiFragment extends Fragment {


    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Shown instead of the list when the first page has no items, or when a delete leaves the list
     * empty.
     */
    @BindView(R.id.layout_exception)
    LinearLayout mLayoutException;

    /**
     * Created in initData and replaced in refreshBadgeDate; every request in this class goes
     * through it.
     */
    private MobileApiService apiService;
    NotificationAdapter notificationAdapter;

    /**
     * Shared with the adapter, which reads size, type and items from it directly. It is null until
     * a non-empty first page arrives, and later pages are appended to this same list.
     */
    private List<Notification> notifications;
    private NotificationActivity.OnItemDeleteListener listener;


    /**
     * Number of notifications asked for per request, both for the first page and for each later
     * one.
     */
    private final int pageSize = 15;
    /**
     * Stays true until a non-empty first page is received, so loadNotifications keeps asking for
     * the first page until then.
     */
    private boolean isFirstPage = true;
    /**
     * Cursor for the next page: the no of the last item loaded so far. It is -1 before the first
     * page and after a page comes back empty, which stops further requests.
     */
    private int lastNotificationNo = -1;

    public ChatListNotiFragment() {
    }

    /**
     * Item count the scroll listener saw when it asked for more; addDataSet uses it as the start
     * of the inserted range.
     */
    int totalItemCount = 0;
    /**
     * Unread count from the badge call; rows at positions below this value are drawn selected.
     */
    int unreadCount = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_list_noti, container, false);

        // Binds the annotated views. initViews, reached later through the asynchronous chain
        // started below, relies on them.
        ButterKnife.bind(this, rootView);

        initData();

        return rootView;
    }

    /**
     * Builds the API client and starts the load chain; nothing is shown until the first page
     * answers and calls initViews.
     */
    private void initData() {

        apiService = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);

        loadBadgeDate();
    }

    /**
     * Called once the first page request has answered, whether or not it had items. With items, it
     * attaches the adapter and an endless scroll listener. Without items, it shows the exception
     * layout and adds no scroll listener, so no further page is ever requested.
     */
    private void initViews() {

        // Long-pressing an item calls this listener, which asks before deleting.
        this.listener = (notification) -> {

            showDeleteDialog(notification);
        };

        notificationAdapter = new NotificationAdapter(listener);

        if (notifications != null && notifications.size() > 0) {

            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(notificationAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);

            mRecyclerView.setOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {

                /**
                 * 스크롤이 끝에 닿으면 다음 페이지 로드
                 *
                 */
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                    // The request is asynchronous, so the assignment below has already run when
                    // its callback calls addDataSet with totalItemCount. Example: with 15 items
                    // shown, totalItemCount becomes 15 and a 15-item response inserts positions 15
                    // to 29.
                    loadNotifications();

                    ChatListNotiFragment.this.totalItemCount = totalItemsCount;
                }

            });
        } else {

            mLayoutException.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 알림 삭제 여부 팝업
     *
     * @param notification
     */
    private void showDeleteDialog(final Notification notification) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);

        alertDialogBuilder.setTitle(null);
        alertDialogBuilder.setMessage(R.string.str_notify_dialog_message);

        alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                deleteNotification(notification);

            }
        });

        // The negative button has no listener, so it only closes the dialog.
        alertDialogBuilder.setNegativeButton(R.string.no, null);

        alertDialogBuilder.show();
    }

    /**
     * Holders are reused across notifications, so the type-specific icons and labels are hidden
     * and the contents area is re-enabled before binding. A bind method then shows only what its
     * type needs; without this, an icon from an earlier row could remain on a reused one.
     */
    private void resetItemViews(NotificationViewHolder holder) {
        holder.ivClubImage.setVisibility(View.GONE);
        holder.ivFriendRequest.setVisibility(View.GONE);
        holder.ivFriendAccept.setVisibility(View.GONE);

        holder.layoutContents.setVisibility(View.VISIBLE);
        // Re-enabled because a successful friend accept disables these views on the holder.
        holder.layoutContents.setEnabled(true);
        holder.ivFriendRequest.setEnabled(true);
        holder.ivBattlezon.setVisibility(View.GONE);
        holder.ivFeed.setVisibility(View.GONE);
        holder.ivClub.setVisibility(View.GONE);
        holder.ivNick.setVisibility(View.GONE);
        holder.ivGift.setVisibility(View.GONE);

        holder.ivGFLike.setVisibility(View.GONE);
        holder.ivSmartBroadCasting.setVisibility(View.GONE);
        holder.ivGPass.setVisibility(View.GONE);
        holder.ivClub.setVisibility(View.GONE);


        holder.tvBattlezon.setVisibility(View.GONE);
        holder.tvConnect.setVisibility(View.GONE);
    }

    /**
     * 특정 알림 삭제
     *
     * @param notification
     */
    private void deleteNotification(final Notification notification) {

        // The item is removed locally only when the server answers with result code "1", compared
        // ignoring case. Any other body, or a null one, shows a retry toast, and a network failure
        // does nothing.
        apiService.notificaitonDelete(notification.no).enqueue(new Callback<ApiPatchCommonResult>() {


            @Override
            public void onResponse(Call<ApiPatchCommonResult> call, Response<ApiPatchCommonResult> response) {

                if (response.body() != null && response.body().results.result.code.equalsIgnoreCase("1")) {

                    // removeAt takes the item out of the shared list and notifies its position, so
                    // the row disappears from the RecyclerView.
                    notificationAdapter.removeAt(notification);

                    notifications.remove(notification);


                    // Shows the empty layout once the last notification is gone.
                    if (notifications.size() <= 0 || notifications == null) {

                        mLayoutException.setVisibility(View.VISIBLE);
                    }

                } else {
                    Toast.makeText(getContext(), "잠시 후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiPatchCommonResult> call, Throwable t) {

            }

        });
    }

    /**
     * notification 데이터 로드
     *
     */
    private void loadNotifications() {

        // isFirstPage picks the mode: the first page is asked for with a null cursor, and later
        // pages are asked for after lastNotificationNo.
        if (isFirstPage) {

            apiService.notificationList(pageSize, null).enqueue(new Callback<NotificationResult>() {

                @Override
                public void onResponse(Call<NotificationResult> call, Response<NotificationResult> response) {
                    if (response.body() != null && response.body().results.result.notificationList != null && response.body().results.result.notificationList.size() > 0) {
                        // The response's list object becomes the shared list, so later pages are
                        // appended to it and the adapter sees them.
                        notifications = response.body().results.result.notificationList;

                        // The last item's no becomes the cursor; for example, a page ending with
                        // no 420 makes the next request pass 420.
                        lastNotificationNo = notifications.get(notifications.size() - 1).no;

                        isFirstPage = false;

                    }

                    // Called even for an empty or null body so the exception layout is shown. A
                    // network failure reaches onFailure instead and builds no views.
                    initViews();


                }

                @Override
                public void onFailure(Call<NotificationResult> call, Throwable t) {

                }

            });

        } else {

            // Nothing is requested once an empty page has reset the cursor to -1, so scrolling
            // past the end makes no further calls.
            if (lastNotificationNo != -1) {

                apiService.notificationList(pageSize, lastNotificationNo).enqueue(new Callback<NotificationResult>() {


                    @Override
                    public void onResponse(Call<NotificationResult> call, Response<NotificationResult> response) {


                        if (response.body() != null && response.body().results.result.notificationList != null && response.body().results.result.notificationList.size() > 0) {

                            List<Notification> notificationList = response.body().results.result.notificationList;

                            notifications.addAll(notificationList);

                            lastNotificationNo = notificationList.get(notificationList.size() - 1).no;

                            // Notifies only the appended range, starting at the count the scroll
                            // listener recorded.
                            notificationAdapter.addDataSet(totalItemCount);


                        } else {

                            // An empty or null page ends paging for this fragment instance.
                            lastNotificationNo = -1;
                        }
                    }

                    @Override
                    public void onFailure(Call<NotificationResult> call, Throwable t) {

                    }

                });
            }
        }
    }

    /**
     * badge 데이터 로드
     * 저장된 날짜가 없으면 common_date 로드후 badge카운트 로드
     */
    private void loadBadgeDate() {

        // "init" is the default returned when no badge date has been saved yet.
        String notiBadgeDate = PreferenceHelper.getString(getContext(), "pref_noti_badge_date", "init");


        if (notiBadgeDate.equals("init")) {

            // On first use, the server's common date becomes the date sent to the badge count. If
            // the body or its date is null, the chain stops here and no list is loaded.
            apiService.getCommonDate().enqueue(new Callback<CommonDateResult>() {


                @Override
                public void onResponse(Call<CommonDateResult> call, Response<CommonDateResult> response) {

                    String tmpBadgeDate = response.body() != null ? response.body().results.result.entity.date : null;

                    if (tmpBadgeDate != null) {

                        loadBadgeCount(tmpBadgeDate);
                    }
                }

                @Override
                public void onFailure(Call<CommonDateResult> call, Throwable t) {

                }

            });

        } else {

            loadBadgeCount(notiBadgeDate);

        }
    }


    /**
     * badge 카운트 로드
     *
     * @param badgeDate
     */
    private void loadBadgeCount(String badgeDate) {

        // With a non-null body, the unread count is stored before any page loads, so
        // bindCommonItem can highlight the first unreadCount rows. A null body or a failure stops
        // the chain and no list is built.
        apiService.getBadgeCountNoti(badgeDate).enqueue(new Callback<BadgeCountNotiResult>() {

            @Override
            public void onResponse(Call<BadgeCountNotiResult> call, Response<BadgeCountNotiResult> response) {

                if (response.body() != null) {

                    unreadCount = response.body().results.result.count;

                    // Saves the current server date, so the next loadBadgeDate passes that date
                    // instead of the one just used.
                    refreshBadgeDate();

                    // Runs alongside refreshBadgeDate; neither call waits for the other.
                    loadNotifications();

                }
            }

            @Override
            public void onFailure(Call<BadgeCountNotiResult> call, Throwable t) {

            }

        });
    }


    /**
     * badge date 최신으로 동기화 데이터 로드
     *
     */
    private void refreshBadgeDate() {

        apiService = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);

        apiService.getCommonDate().enqueue(new Callback<CommonDateResult>() {

            String tmpBadgeDate = null;

            @Override
            public void onResponse(Call<CommonDateResult> call, Response<CommonDateResult> response) {


                // The try catches a null body or a null link anywhere in the results chain and
                // only prints it. In that case the previously saved date stays in preferences.
                try {

                    tmpBadgeDate = response.body().results.result.entity.date;

                    if (tmpBadgeDate != null) {

                        PreferenceHelper.putString(getContext(), "pref_noti_badge_date", tmpBadgeDate);
                    }

                } catch (Throwable throwable) {

                    throwable.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CommonDateResult> call, Throwable t) {

            }

        });
    }


    /**
     * Records an analytics page view named "Notification". Any throwable from the tracker is
     * caught and printed, so the caller is not interrupted.
     */
    public void OnFragmentResume() {

        if (isFirstPage && notifications != null) {
            int notificationCnt = notifications.size();
        }

        try {
            AnalyticsTracker.trackPageView(getContext(), "Notification");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Finds each row view once when the row is inflated, so binding does not search the hierarchy
     * again.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout layoutItem;
        public HexagonMaskView ivClub;
        public ImageView ivClubImage;
        public ImageView ivBattlezon;
        public ImageView ivFeed;
        public ImageView ivGFLike;
        public ImageView ivSmartBroadCasting;
        public ImageView ivGift;
        public ImageView ivNick;
        public ImageView ivFriendRequest;
        public ImageView ivFriendAccept;
        public RelativeLayout layoutContents;
        public GImageView ivImage;
        public TextView tvContents;
        public TextView tvDate;
        public ImageView ivGPass;

        public ImageView iv_connect;

        public TextView tvConnect;
        public TextView tvBattlezon;
        public TextView tvPlusShop;


        public NotificationViewHolder(View itemView) {
            super(itemView);
            layoutItem = (LinearLayout) itemView.findViewById(R.id.layout_item);
            layoutContents = (RelativeLayout) itemView.findViewById(R.id.layout_contents);
            ivNick = (ImageView) itemView.findViewById(R.id.iv_nick);
            ivClub = (HexagonMaskView) itemView.findViewById(R.id.iv_club_nick);
            ivClubImage = (ImageView) itemView.findViewById(R.id.iv_club);
            ivFriendRequest = (ImageView) itemView.findViewById(R.id.iv_friend_request);
            ivFriendAccept = (ImageView) itemView.findViewById(R.id.iv_friend_accept);

            ivBattlezon = (ImageView) itemView.findViewById(R.id.iv_battlezon);
            ivImage = (GImageView) itemView.findViewById(R.id.iv_image);
            ivFeed = (ImageView) itemView.findViewById(R.id.iv_feed);
            tvContents = (TextView) itemView.findViewById(R.id.tv_contents);

            tvDate = (TextView) itemView.findViewById(R.id.tv_date);

            ivGift = (ImageView) itemView.findViewById(R.id.iv_gift);

            ivGFLike = (ImageView) itemView.findViewById(R.id.iv_gf_like);

            ivSmartBroadCasting = (ImageView) itemView.findViewById(R.id.iv_smart_broad_casting);

            iv_connect = (ImageView) itemView.findViewById(R.id.iv_connect);


            ivGPass = (ImageView) itemView.findViewById(R.id.iv_gpass);

            tvBattlezon = (TextView) itemView.findViewById(R.id.tv_type_battlezon);

            tvConnect = (TextView) itemView.findViewById(R.id.tv_type_connect);

            tvPlusShop = (TextView) itemView.findViewById(R.id.tv_type_plus_shop);


        }


    }

    /**
     * 알림 어댑터
     *
     */
    class NotificationAdapter extends RecyclerView.Adapter {

        /**
         * Type codes matched in onBindViewHolder. Types 6, 7, 11 and 12 are written there as
         * offsets from these constants, and 16 has no constant, so it falls to the default branch.
         */
        private final int typeOne = 1;
        private final int typeTwo = 2;

        private final int typeThree = 3; //친구 신청
        private final int typeFour = 4; //친구 수락

        private final int typeFive = 5;
        private final int typeSix = 6;

        private final int typeSeven = 7;
        private final int typeEight = 8;
        private final int typeNine = 9;
        private final int typeTen = 10;

        private final int typeEleven = 11;
        private final int typeTwelve = 12;
        private final int typeThirteen = 13; //스마트 방송

        private final int typeFourteen = 14;

        private final int typeFifteen = 15;

        private final int typeSeventeen = 17;

        private final int typeEighteen = 18;

        private final int typeNineteen = 19; //커넥트 항목

        private NotificationActivity.OnItemDeleteListener listener;

        public NotificationAdapter(NotificationActivity.OnItemDeleteListener listener) {

            this.listener = listener;

        }


        /**
         * Each notification type is its own view type, so a holder is reused only for a row of the
         * same type, even though onCreateViewHolder inflates one layout for all.
         */
        @Override
        public int getItemViewType(int position) {


            return notifications.get(position).type;
        }

        @Override
        public int getItemCount() {
            // The adapter is attached only after a non-empty first page, so the list is set
            // whenever RecyclerView asks.
            return notifications.size();
        }


        /**
         * Copies the sender's number, nickname and id; relationship is fixed at 1.
         */
        final Friend toFriend(Notification notification) {
            // 친구 수락 요청에 필요한 기본 정보만 담는다.
            Friend newFriend = new Friend();
            newFriend.userNo = notification.userNo;
            newFriend.userNickName = notification.userNickName;
            newFriend.userId = notification.userId;
            newFriend.relationship = 1;
            return newFriend;
        }

        /**
         * First link of a chain: click listener, then dialog listener, then result listener. Each
         * holds the previous one, so the result can reach the adapter, notification and holder
         * captured at bind time.
         */
        private class FriendRequestClickListener implements View.OnClickListener {
            final NotificationAdapter adapter;
            final Notification notification;
            final NotificationViewHolder holder;

            FriendRequestClickListener(final NotificationAdapter adapter, final Notification notification, final NotificationViewHolder holder) {
                this.adapter = adapter;
                this.notification = notification;
                this.holder = holder;
            }

            @Override
            public void onClick(View view) {
                // Only type 3 asks for confirmation; the listener is also set on type 4 rows but
                // does nothing there.
                if (notification.type == typeThree) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialogBuilder(ChatListNotiFragment.this.getContext());
                    alertDialogBuilder.setMessage(R.string.str_notify_dialog_friend_accept_message);
                    alertDialogBuilder.setPositiveButton(R.string.confirm, new AcceptFriendDialogListener(this));
                    alertDialogBuilder.setNegativeButton(R.string.cancel, null);
                    alertDialogBuilder.show();
                }
            }
        }

        private class AcceptFriendDialogListener implements DialogInterface.OnClickListener {
            final FriendRequestClickListener clickListener;

            AcceptFriendDialogListener(final FriendRequestClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // toFriend is called on the adapter captured by the click listener.
                FriendListManager
                        .Companion
                        .getInstance(ChatListNotiFragment.this.getContext())
                        .acceptFriend(clickListener.adapter.toFriend(clickListener.notification),
                        new AcceptFriendResultListener(this));
            }


        }

        private class AcceptFriendResultListener implements FriendListManager.Companion.FriendReportCallback {
            final AcceptFriendDialogListener dialogListener;

            AcceptFriendResultListener(final AcceptFriendDialogListener dialogListener) {
                this.dialogListener = dialogListener;
            }

            @Override
            public void onErrorReceived(final String errMsg) {
                // The error text is shown as is. Whether the item is removed is decided by
                // comparing this same text, ignoring case, with a string resource.
                Toast.makeText(ChatListNotiFragment.this.requireContext(),
                        errMsg,
                        Toast.LENGTH_SHORT)
                        .show();

                /*
                    아이템의 요청자 정보가 수락할 수 없는 상태에 있다면,
                    해당 알림은 리스트에서 삭제한다.
                 */
                if(errMsg.equalsIgnoreCase(ChatListNotiFragment.this.getString(R.string.str_friend_toast_not_request_message)))
                {
                    ChatListNotiFragment.this.notificationAdapter.removeAt(dialogListener.clickListener.notification);
                }
            }

            @Override
            public void onResult(final boolean isSuccess) {
                // On success, the captured holder's views are disabled, a toast names the new
                // friend, and the item is removed. resetItemViews re-enables those views when the
                // holder is bound again.
                if (isSuccess) {
                    dialogListener.clickListener.holder.layoutContents.setEnabled(false);
                    dialogListener.clickListener.holder.layoutContents.setClickable(false);
                    dialogListener.clickListener.holder.ivFriendRequest.setEnabled(false);
                    dialogListener.clickListener.holder.layoutItem.setClickable(false);
                    Toast.makeText(ChatListNotiFragment.this.requireContext(),
                            String.format("%s",
                                    dialogListener.clickListener.notification.userNickName) + "님과 친구가 되었습니다.",
                            Toast.LENGTH_SHORT).show();
                    ChatListNotiFragment.this.notificationAdapter.removeAt(dialogListener.clickListener.notification);
                } else {
                    Toast.makeText(ChatListNotiFragment.this.requireContext(),
                            "친구 수락에 실패하였습니다.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final NotificationViewHolder h = (NotificationViewHolder) holder;
            // The item is read through getAdapterPosition, and each bind helper below fetches it
            // again the same way. The position parameter is passed on for the unread check.
            final Notification notification = notifications.get(holder.getAdapterPosition());

            //item 기본 properties
            bindCommonItem(h, position);

            // The type decides which extra views show. Example: type 6 matches typeFive + 1 and
            // shows ivBattlezon and tvBattlezon; type 11 matches typeTen + 1 and adds nothing; an
            // unlisted type such as 16 or 18 hides the contents area.
            switch (notification.type) {

                case typeOne:
                case typeTwo:

                    bindFeedItem(h);

                    break;
                case typeThree:
                case typeFour:

                    //친구 신청, 수락
                    bindFriendItem(h);
                    break;

                case typeFive:
                case typeFive + 1:
                case typeFive + 2:

                    bindBattlezonItem(h);

                    break;

                case typeEight:

                    bindClubItem(h);

                    break;
                case typeFifteen:
                case typeNine:

                    bindGiftItem(h);

                    break;

                case typeTen:
                case typeTen + 1:
                case typeTen + 2:

                    bindPlaceholderItem(h);

                    break;

                case typeThirteen:

                    //스마트 방송

                    bindSmartBroadcastItem(h);

                    break;

                case typeFourteen:


                    bindGPassItem(h);

                    break;

                case typeSeventeen:

                    bindImageItem(h);

                    break;

                case typeNineteen:


                    bindConnectItem(h);

                    break;
                default:
                    h.layoutContents.setVisibility(View.GONE);
            }
        }

        //19번 커넥트 항목
        private void bindConnectItem(NotificationViewHolder h) {

            // Shows the connect icon and label together with the profile icon, and loads
            // notification.imageUrl into ivImage.
            final Notification notification = notifications.get(h.getAdapterPosition());


            h.ivNick.setVisibility(View.VISIBLE);

            h.ivImage.setVisibility(View.VISIBLE);
            h.tvConnect.setVisibility(View.VISIBLE);
            h.iv_connect.setVisibility(View.VISIBLE);


            h.ivImage.loadWithImageUrl(notification.imageUrl, "none");

        }

        private void bindImageItem(NotificationViewHolder h) {


            h.ivImage.setVisibility(View.VISIBLE);

            h.ivNick.setVisibility(View.VISIBLE);
        }

        /**
         * Runs before every type-specific bind. It resets the views, stores the notification as
         * the row tag, sets the selection, attaches listeners, fills the text and loads the
         * sender's profile image.
         */
        private void bindCommonItem(final NotificationViewHolder holder, int position) {

            resetItemViews(holder);

            final Notification notification = notifications.get(holder.getAdapterPosition());

            // The click and long-click listeners read the notification from this tag rather than
            // from a captured position.
            holder.layoutItem.setTag(notification);

            // Example: with unreadCount 3, rows 0, 1 and 2 are drawn selected and row 3 onward is
            // not.
            if (position < unreadCount) {

                holder.layoutItem.setSelected(true);

            } else {

                holder.layoutItem.setSelected(false);
            }


            holder.layoutItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    listener.onItemDelete((Notification) view.getTag());

                    return true;
                }
            });

            holder.layoutItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {


                    Notification tmpNoti = (Notification) view.getTag();

                    try {

                        // A link with this prefix keeps the part after its scheme, such as
                        // //connect/x, and gets the scheme held in connect put in front of it. The
                        // result is stored on the notification, so a later click no longer matches
                        // the prefix and opens the stored link directly.
                        if (tmpNoti.linkUrl.startsWith("calvoto5://connect")) {
                            String connect = "golfzonconnect:";
                            tmpNoti.linkUrl = connect + Uri.parse(tmpNoti.linkUrl).getSchemeSpecificPart();
                        }

                        openNotification(tmpNoti);


                    } catch (Throwable throwable) {
                        // If the rewrite throws, the link is opened as it stands; openNotification
                        // catches its own exceptions.
                        throwable.printStackTrace();

                        openNotification(tmpNoti);
                    }
                }
            });

            holder.tvContents.setText(notification.contents);
            // registDate is shown relative to the current time by DateFormatUtil.
            holder.tvDate.setText(DateFormatUtil.getTimeToNow(notification.registDate));

            //알람 유저 프로필

            holder.ivNick.setVisibility(View.VISIBLE);

            // Loads the sender's profile image by user number; bindClubItem hides ivNick again.
            NickImageLoader.loadNickImage(ChatListNotiFragment.this.getContext(),holder.ivNick,notification.userNo);
        }

        private void bindGPassItem(NotificationViewHolder h) {

            final Notification notification = notifications.get(h.getAdapterPosition());
            h.ivGPass.setVisibility(View.VISIBLE);
        }

        private void bindSmartBroadcastItem(NotificationViewHolder h) {

            final Notification notification = notifications.get(h.getAdapterPosition());
            h.ivSmartBroadCasting.setVisibility(View.VISIBLE);
        }

        /**
         * Types 10 to 12 show nothing beyond the common item.
         */
        private void bindPlaceholderItem(NotificationViewHolder h) {

            final Notification notification = notifications.get(h.getAdapterPosition());
        }


        private void bindGiftItem(NotificationViewHolder h) {

            final Notification notification = notifications.get(h.getAdapterPosition());
            h.ivGift.setVisibility(View.VISIBLE);

        }

        /**
         * Both friend types get the click listener; only the icon differs, with the request icon
         * for type 3 and the accept icon for type 4.
         */
        private void bindFriendItem(final NotificationViewHolder h) {

            final Notification notification = notifications.get(h.getAdapterPosition());

            /**
             * 친구 신청, 수락
             */

            h.layoutContents.setOnClickListener(new FriendRequestClickListener(this, notification, h));

            if (notification.type == typeThree) {

                h.ivFriendRequest.setVisibility(View.VISIBLE);


            } else if (notification.type == typeFour) {

                h.ivFriendAccept.setVisibility(View.VISIBLE);
            }
        }

        private void bindFeedItem(NotificationViewHolder h) {

            final Notification notification = notifications.get(h.getAdapterPosition());

            h.ivFeed.setVisibility(View.VISIBLE);

            // A non-empty image URL replaces the feed icon with the loaded image. A null or empty
            // one keeps the feed icon and hides the image.
            if (notification.imageUrl != null && notification.imageUrl.length() > 0) {
                h.ivImage.setVisibility(View.VISIBLE);
                h.ivFeed.setVisibility(View.GONE);
                h.ivImage.loadWithImageUrl(notification.imageUrl, "none");


            } else {

                h.ivImage.setVisibility(View.GONE);
                h.ivFeed.setVisibility(View.VISIBLE);

            }
        }

        private void bindClubItem(final NotificationViewHolder h) {

            final Notification notification = notifications.get(h.getAdapterPosition());

            // Club rows show the club image in the hexagon view instead of the sender's profile
            // icon.
            h.ivNick.setVisibility(View.GONE);

            h.ivClub.setVisibility(View.VISIBLE);

            h.ivClub.setBorderWidth(0);

            h.ivClub.loadWithImageUrl(notification.imageUrl, "none");
            h.ivClubImage.setVisibility(View.VISIBLE);

        }

        private void bindBattlezonItem(final NotificationViewHolder h) {

            final Notification notification = notifications.get(h.getAdapterPosition());
            h.ivBattlezon.setVisibility(View.VISIBLE);

            h.tvBattlezon.setVisibility(View.VISIBLE);
        }

        /**
         * @description 알림 항목 클릭시 링크 형태별로 화면 이동 처리.
         */

        private void openNotification(final Notification notification) {

            // Branches are checked in order and the first match wins: http prefix, then openWeb,
            // then url, then connect, then the native activity for anything else. Example: a
            // rewritten link ending in //connect/x passes the first three tests and starts the
            // connect service. A missing target activity or any other exception is printed, and
            // the click then does nothing.
            try {

                if (notification.linkUrl.startsWith("http")) {


                    HybridActivity.invokeWithUrl(getContext(), notification.linkUrl);

                } else if (notification.linkUrl.contains("openWeb")) {

                    Intent intent = new Intent("com.calvoto.android.action.NativeActivity", IntentManager.getCalvotoSchemeUri(notification.linkUrl));
                    startActivity(intent);

                } else if (notification.linkUrl.contains("url")) {

                    Uri uri = Uri.parse(notification.linkUrl);
                    // The url query parameter is passed on; a link ending in ?url=abc passes abc,
                    // and one that contains url only elsewhere passes null.
                    String url = uri.getQueryParameter("url");

                    HybridActivity.invokeWithBaseUrl(getContext(), url);

                } else if (notification.linkUrl.contains("connect")) {

                    Intent intent = new Intent("com.calvoto.android.action.ConnectService", IntentManager.getCustomSchemeUri("golfzonconnect", notification.linkUrl));
                    startActivity(intent);

                } else {


                    Intent intent = null;

                    intent = new Intent("com.calvoto.android.action.NativeActivity", IntentManager.getCalvotoSchemeUri(notification.linkUrl));


                    startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }


        /**
         * @description 추가로 로드된 아이템 범위 갱신.
         */
        public void addDataSet(int pTotalItemCount) {

            // Example: with pTotalItemCount 15 and 30 items now in the list, positions 15 to 29
            // are reported as inserted.
            notifyItemRangeInserted(pTotalItemCount, getItemCount() - pTotalItemCount);
        }


        /**
         * Every view type inflates the same row layout; the type only affects reuse and which
         * views the bind methods show.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // create a new view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_notify, parent, false);

            return new NotificationViewHolder(itemView);
        }

        /**
         * @description 해당 아이템 삭제 시키고 해당 포지션 갱신.
         */
        public void removeAt(Notification notification) {

            // Items are matched with contains and indexOf, so the first equal entry is removed and
            // a notification not in the list is ignored. notifyItemRemoved gets the index the item
            // had before removal.
            if(notifications.size() > 0 && notifications.contains(notification)) {

                int position = notifications.indexOf(notification);

                notifications.remove(position);

                notifyItemRemoved(position);
            }

        }
    }
}
