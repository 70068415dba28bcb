/*
 * Shows one private message in detail. The message number comes from the launching intent (a
 * Message extra, a plain number extra, or the last segment of a data URI), and the screen fetches
 * the full message from the API before drawing anything. Once the response arrives, initViews
 * fills in the toolbar, the sender row, the text, link, sticker, image, gift and club parts, and
 * the friend buttons, all from the single message field. Every later click handler reads that
 * field when it fires. Friend actions change message.relationship in place and call
 * refreshFriendButtons again, so the bottom bar always matches the last known relationship.
 */
package com.calvoto.android.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.calvoto.android.IntentManager;
import com.calvoto.android.R;
import com.calvoto.android.club.view.ClubInviteView;
import com.calvoto.android.common.friend.model.Friend;
import com.calvoto.android.common.view.AlertDialogBuilder;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.common.view.CircleImageView;
import com.calvoto.android.common.view.CommonListDialog;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.main.ChatMessageManager;
import com.calvoto.android.main.model.Message;
import com.calvoto.android.main.response.MessageDetailResult;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.network.response.ApiPatchCommonResult;
import com.calvoto.android.profile.activity.ProfileSpecialActivity;
import com.calvoto.android.support.DateFormatUtil;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.support.StickerResourceHelper;
import com.calvoto.android.support.analytics.AnalyticsTracker;
import com.calvoto.android.ui.golffriend.manager.FriendListManager;
import com.calvoto.android.ui.profile.ProfileTargetActivity;
import com.calvoto.gzauthlib.Auth;

import app.config.UrlConfig;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The screen does nothing with the intent until loadMessageDetail answers, so every view except
 * the toolbar frame stays in its layout default while the request is in flight or after it fails.
 */
public class MessageActivity extends BaseActivity2 {

    /**
     * Holds a whole Message parcel; initData reads only its messageNo, and the fresh copy from the
     * server replaces it.
     */
    public static final String EXTRA_KEY_MSG = "extra_msg";
    /**
     * Holds a bare message number. When both extras are present, this one wins over EXTRA_KEY_MSG.
     */
    public static final String EXTRA_KEY_MSG_NO = "extra_msg_no";

    /**
     * Views bound by ButterKnife in onCreate. They are null until that bind call runs, so nothing
     * may touch them before setContentView and bind.
     */
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_description)
    TextView mTvDescription;
    @BindView(R.id.iv_nick)
    CircleImageView mIvNick;
    @BindView(R.id.tv_nickname)
    TextView mTvNick;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.tv_text)
    TextView mTvText;
    @BindView(R.id.iv_sticker_image)
    ImageView mIvStickerImage;
    @BindView(R.id.image_normal)
    ImageView mIvImageNormal;
    @BindView(R.id.layout_image_special)
    RelativeLayout mLayoutImageSpecial;
    @BindView(R.id.iv_image_speical)
    ImageView mIvImageSpeical;
    /**
     * Placeholder layout that is hidden whenever a special image or a club card takes its place.
     */
    @BindView(R.id.layout_no_gift_no_image)
    RelativeLayout mLayoutEmpty;
    @BindView(R.id.layout_gift)
    LinearLayout mLayoutGift;
    @BindView(R.id.layout_gift_open)
    RelativeLayout mLayoutGiftOpen;
    @BindView(R.id.layout_club)
    ClubInviteView mLayoutClub;
    @BindView(R.id.tv_introduction)
    TextView mTvIntroduction;
    /**
     * Exactly one of these five friend buttons is made visible by refreshFriendButtons, or none at
     * all. hideFriendButtons resets all of them first.
     */
    @BindView(R.id.layout_friend_plus)
    LinearLayout btnFriendPlus;

    @BindView(R.id.layout_friend_already)
    LinearLayout btnFriendAlready;

    @BindView(R.id.layout_friend_block)
    LinearLayout btnFriendBlock;

    @BindView(R.id.layout_friend_break)
    LinearLayout btnCancelRequest;

    @BindView(R.id.layout_friend_received)
    LinearLayout btnFriendReceived;

    @BindView(R.id.layout_bottom)
    LinearLayout mLayoutBottom;
    @BindView(R.id.layout_spam_notice)
    LinearLayout mLayoutSpam;

    /**
     * Built once in onCreate from the context-bound builder and used for every request this screen
     * makes.
     */
    private MobileApiService apiService;

    private final int TYPE_SEND_MESSAGE = 0;
    private final int TYPE_RECEIVED_MESSAGE = 1;
    private final int TYPE_SPECIAL_MESSAGE = 2;

    /**
     * Compared with message.targetType. Zero opens the ordinary profile screen, and any other
     * value is treated as special. The delete and report calls pass targetType + 1, so 0 is sent
     * as 1 and 1 as 2.
     */
    private final int TARGET_TYPE_NORMAL = 0;
    private final int TARGET_TYPE_SPECIAL = 1;

    /**
     * Sentinel in message.targetNo meaning the message has no user behind it. Profile, reply,
     * friend and block actions are then refused with a toast, and the spam notice is shown.
     */
    private final int NO_TARGET_NO = -99;

    private final String TAG = "MessageActivity";

    /**
     * Assigned only at the end of initViews. Handlers built earlier in that method read the field
     * when clicked rather than when created, so they still get this listener. Its onRemoved closes
     * the screen once a delete succeeds.
     */
    private NotificationActivity.OnNotificationChangeListener notificationListener;
    private Message message;

    /**
     * Starts the screen with only a message number. The number travels in EXTRA_KEY_MSG_NO, and no
     * result is expected back.
     */
    public static void invoke(Context ctx, int no) {
        Intent intent = new Intent(ctx, MessageActivity.class);
        intent.putExtra(EXTRA_KEY_MSG_NO, no);
        ctx.startActivity(intent);
    }

    /**
     * ctx must be an Activity (the notification or message list screen); it gets the result.
     */
    public static void invokeForResult(Context ctx, Message msg, int reqCode) {
        // The cast below fails with a ClassCastException if ctx is not an Activity.
        Intent intent = new Intent(ctx, MessageActivity.class);
        intent.putExtra(EXTRA_KEY_MSG, msg);
        ((Activity) ctx).startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child screen that returns RESULT_OK also closes this one, whatever the request code
        // was, so a finished reply brings the user straight back past the message.
        if (resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_detail);
        ButterKnife.bind(this);

        // The service must exist before initData, because initData immediately sends the detail
        // request.
        apiService = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reported on every resume, not just on first creation, so returning from a child screen
        // counts as another view.
        AnalyticsTracker.trackPageView(this.getContext(), "Message");
    }

    private void initData() {
        // Each later source overrides the earlier one. Data URI beats the number extra, which
        // beats the Message extra. If none is present, -1 is requested.
        int msgNo = -1;
        if (getIntent().hasExtra(EXTRA_KEY_MSG)) {
            msgNo = ((Message) getIntent().getExtras().get(EXTRA_KEY_MSG)).messageNo;
        }

        if (getIntent().hasExtra(EXTRA_KEY_MSG_NO)) msgNo = (int) getIntent().getExtras().get(EXTRA_KEY_MSG_NO);

        if (getIntent().getData() != null) {
            // The last path segment must be all digits, otherwise parseInt throws. For example, a
            // URI ending in /message/123 loads message 123.
            msgNo = Integer.parseInt(getIntent().getData().getLastPathSegment());
        }

        loadMessageDetail(msgNo);
    }

    private void initViews() {
        // Stays null when the detail response carried no message, so nothing is drawn in that
        // case.
        if (message == null) return;

        // Compared ignoring case, so both r and R count as received. Any other type, including an
        // empty one, gets the sent layout.
        if (message.type.equalsIgnoreCase("R")) {
            // 받은 쪽지
            setupReceivedToolbar();
        } else {
            // 보낸 쪽지
            setupSentToolbar();
        }

        // A non-empty saved book name is preferred over the nickname. An empty string falls back
        // to the nickname.
        if (message.targetBookName != null && message.targetBookName.length() > 0)
            mTvNick.setText(message.targetBookName);
        else
            mTvNick.setText(message.targetNickName);


        // The nickname view keeps targetNo as its tag, and its click handler reads the number back
        // from the tag. The image view reads message.targetNo directly; both give the same value.
        if (message.targetNo != NO_TARGET_NO) {
            NickImageLoader.loadNickImage(getContext(), mIvNick, message.targetNo);
            mTvNick.setTag(message.targetNo);
            // For a normal target, the profile link is attached only when masterYn is N. Otherwise
            // no click listener is set, and taps on the name or photo do nothing.
            if (message.targetType == TARGET_TYPE_NORMAL) {
                if (message.masterYn.equalsIgnoreCase("N"))
                    mTvNick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ProfileTargetActivity.Companion.invoke(getContext(), (int) v.getTag());
                        }
                    });
            } else {
                mTvNick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileSpecialActivity.invoke(getContext(), (Integer) v.getTag());
                    }
                });
            }

            if (message.targetType == TARGET_TYPE_NORMAL)

            {
                if (message.masterYn.equalsIgnoreCase("N"))
                    mIvNick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProfileTargetActivity.Companion.invoke(getContext(), message.targetNo);
                        }
                    });
            } else {
                mIvNick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileSpecialActivity.invoke(getContext(), message.targetNo);
                    }
                });
            }
        } else {
            // With no target user, tapping the name or photo only explains through a toast that
            // there is nobody to open.
            mTvNick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(MessageActivity.this, R.string.str_toast_chat_targetno_empty, Toast.LENGTH_SHORT).show();
                }
            });
            mIvNick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(MessageActivity.this, R.string.str_toast_chat_targetno_empty, Toast.LENGTH_SHORT).show();
                }
            });
        }


        // message.contents is a JSON object. Each key that is missing leaves its value null, and
        // the parts drawn later depend on which values are non-null.
        String tmpText = null;
        String stickerNo = null;
        String imgae = null;
        String linkUrl = null;
        String linkText = null;
        try {
            JSONObject contentObj = new JSONObject(message.contents);
            tmpText = contentObj.has("text") ? contentObj.getString("text") : null;
            stickerNo = contentObj.has("sticker") ? contentObj.getString("sticker") : null;
            imgae = contentObj.has("image") ? contentObj.getString("image") : null;
            String linkUrlKey = "linkUrl";
            // The camel-case key linkUrl is checked first, and all-lowercase linkurl is only a
            // fallback. For example, contents holding both keys use the linkUrl value.
            linkUrl = contentObj.has(linkUrlKey) ?
                    contentObj.getString(linkUrlKey) : contentObj.has("linkurl") ?
                    contentObj.getString("linkurl") : null;

            String contentKey = "linkText";
            linkText = contentObj.has(contentKey) ? contentObj.getString(contentKey) : null;

        } catch (JSONException e) {
            // A malformed contents string keeps whatever values were read before the failure, and
            // any later ones stay null.
            e.printStackTrace();
        }

        // Sets the plain text first. The link branch below replaces it with a spannable version
        // when both link values exist.
        mTvText.setText(tmpText);

        if (linkUrl != null && linkText != null) {
            try {

                String url = URLEncoder.encode(linkUrl, "UTF-8");
                // The landing URL also carries the message number and the logged-in user number
                // alongside the wrapped link.
                url = "http://" + UrlConfig.DOMAIN + "/pages/golfzonapp/sflanding?type=message&no=" + message.messageNo + "&userno=" + Auth.getLoginUserInfo(getContext()).userNo + "&url=" + url;
                url = URLEncoder.encode(url, "UTF-8");
                final String openUrl = UrlConfig.getScheme() + "://openweb?url=" + url;

                // The link text is appended on a new line after the message text. Only that
                // trailing part becomes clickable.
                String realLinkUrl = tmpText + "\n" + linkText;

                SpannableString spannableString = new SpannableString(realLinkUrl);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // Clicking hands the app-scheme URL to the native activity action through
                        // IntentManager, rather than opening a browser directly.
                        Intent intent = IntentManager.getIntent("com.calvoto.android.action.NativeActivity", Uri.parse(openUrl));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    }
                };

                // The span covers the last linkText.length characters. For example, text Hi with
                // link Open gives Hi\nOpen, seven characters long, so characters 3 to 7 form the
                // link.
                spannableString.setSpan(clickableSpan, realLinkUrl.length() - linkText.length(), realLinkUrl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvText.setText(spannableString);
                // LinkMovementMethod is what makes a ClickableSpan react to taps. Without it, the
                // link text would show but do nothing.
                mTvText.setMovementMethod(LinkMovementMethod.getInstance());
                mTvText.setHighlightColor(getResources().getColor(R.color.colorAccent));
            } catch (IOException e) {
            }
        }

        if (stickerNo != null) {
            mIvStickerImage.setVisibility(View.VISIBLE);
            // The sticker value must be an integer string, otherwise Integer.valueOf throws.
            // StickerResourceHelper turns that number into a drawable id.
            mIvStickerImage.setImageResource(StickerResourceHelper.getImageIdWithNo(this.getContext(), Integer.valueOf(stickerNo)));
        } else {
            mIvStickerImage.setVisibility(View.GONE);
        }

        // club 일반 메시지에서 이미지 안뜨게 하기위해
        if (imgae != null && message.clubYn.equalsIgnoreCase("N")) {
            // Normal targets load into the always-present normal image view. Special targets first
            // reveal their own layout and hide the empty placeholder. Both use black for the
            // placeholder and for errors.
            if (message.targetType == TARGET_TYPE_NORMAL) {


                com.bumptech.glide.Glide.with(this)
                        .load(imgae)
                        .apply(new RequestOptions().placeholder(R.color.color_black).error(R.color.color_black))
                        .into(mIvImageNormal);
            } else {
                mLayoutImageSpecial.setVisibility(View.VISIBLE);


                com.bumptech.glide.Glide.with(this)
                        .load(imgae)
                        .apply(new RequestOptions().placeholder(R.color.color_black).error(R.color.color_black))
                        .into(mIvImageSpeical);
                mLayoutEmpty.setVisibility(View.GONE);
            }
        }


        // registDate is formatted by DateFormatUtil into the shown date text.
        mTvDate.setText(DateFormatUtil.getDateFormatAA(message.registDate));


        // Positions follow the order of the items in the chatDetailOption arrays: 0 deletes, 1
        // opens the block or unblock confirm, 2 reports. Reordering those array items changes
        // which action runs.
        optionsListener = new CommonListDialog.ItemClickListener() {
            @Override
            public void onClickPosition(int position) {
                if (position == 0)
                    ChatMessageManager.getInstance(getContext()).deleteMessage(
                            getContext(),
                            message.targetType + 1,
                            message.messageNo,
                            notificationListener);
                else if (position == 1)
                    showMoreOptionsDialog();
                else if (position == 2)
                    ChatMessageManager.getInstance(getContext()).reportMessage(getContext(), message.targetType + 1, message, notificationListener);
            }
        };

        // Only an exact Y, ignoring case, shows the gift box. The open button loads the gift page
        // in the hybrid web screen.
        if (message.giftboxYn.equalsIgnoreCase("Y")) {
            mLayoutGift.setVisibility(View.VISIBLE);
            mLayoutGiftOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HybridActivity.invokeWithUrl(getContext(), UrlConfig.giftUrl());
                }
            });
        }

        // Unlike the image check above, this test is case-sensitive, so only an uppercase Y shows
        // the club card.
        if (message.clubYn.equals("Y"))
            showClubInfo();


        refreshFriendButtons();

        // The bottom bar fades in from fully transparent to opaque over 1000 ms.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1 * 1000);

        mLayoutBottom.setVisibility(View.VISIBLE);
        mLayoutBottom.setAnimation(animation);

        // The two bulk callbacks are left empty because this screen holds a single message. Only
        // its removal matters here.
        notificationListener = new NotificationActivity.OnNotificationChangeListener() {
            @Override
            public void onRemoved(int No) {
                finish();
            }

            @Override
            public void onReadAll() {

            }

            @Override
            public void onRemoveAll() {

            }
        };
    }

    /**
     * Rebuilds the bottom bar from message.relationship. Every friend action ends by setting a new
     * code and calling this method again. For example, a successful request from code 0 sets 11,
     * which then shows the cancel-request button.
     */
    private void refreshFriendButtons() {
        hideFriendButtons();

        // Friend buttons exist only for a real target user of normal type whose masterYn is N. Any
        // other message keeps all five hidden.
        if (message.targetNo != NO_TARGET_NO && message.targetType == TARGET_TYPE_NORMAL && message.masterYn.equalsIgnoreCase("N")) {



            // A fresh builder is made on each refresh, so the dialog a button opens always matches
            // the relationship case that built it.
            final AlertDialogBuilder builder = new AlertDialogBuilder(getContext());



            switch (message.relationship) {
                // Code 1 shows the already-friend button. Confirming its dialog removes the friend
                // and sets the code back to 0.
                case 1:
                    builder.setMessage(getContext().getString(R.string.str_friend_list_dialog_message_break));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            FriendListManager.Companion.getInstance(getContext()).removeFriend(message.targetNo, new FriendListManager.Companion.FriendReportCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {

                                    if(isSuccess) {
                                        // The toast puts the book name in brackets when one
                                        // exists, even an empty one. Otherwise it uses the
                                        // nickname.
                                        if(message.targetBookName != null)
                                            Toast.makeText(getContext(), String.format("[%s]" + getString(R.string.str_friend_list_toast_message_break), message.targetBookName), Toast.LENGTH_SHORT).show();
                                        else
                                            Toast.makeText(getContext(), String.format("[%s]" + getString(R.string.str_friend_list_toast_message_break), message.targetNickName), Toast.LENGTH_SHORT).show();

                                        message.relationship = 0;
                                        refreshFriendButtons();
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.str_exception_lot_of_click), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onErrorReceived(String errorMessage) {
                                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    });
                    builder.setNegativeButton(R.string.cancel, null);


                    btnFriendAlready.setVisibility(View.VISIBLE);
                    btnFriendAlready.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            builder.show();
                        }
                    });
                    break;

                // Code 255 is the one blockFriend2 sets. Its button asks to unblock, and success
                // returns the code to 0.
                case 255:
                    builder.setMessage(getContext().getString(R.string.str_friend_list_dialog_message_unblock));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FriendListManager.Companion.getInstance(getContext()).unblockFriend(message.targetNo, new FriendListManager.Companion.FriendReportCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {
                                    if(isSuccess) {
                                        message.relationship = 0;
                                        refreshFriendButtons();
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.str_exception_lot_of_click), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onErrorReceived(String errorMessage) {
                                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, null);

                    btnFriendBlock.setVisibility(View.VISIBLE);
                    btnFriendBlock.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            builder.show();
                        }
                    });
                    break;

                // Code 11 is set after a successful friend request. Tapping cancels the request
                // immediately, with no confirm dialog, and success resets the code to 0.
                case 11:
                    btnCancelRequest.setVisibility(View.VISIBLE);
                    btnCancelRequest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            FriendListManager.Companion.getInstance(getContext()).cancelFriendRequest(message.targetNo, new FriendListManager.Companion.FriendReportCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {
                                    if(isSuccess) {
                                        message.relationship = 0;
                                        refreshFriendButtons();
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.str_exception_lot_of_click), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onErrorReceived(String errorMessage) {
                                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    break;

                // Code 12 shows the received-request button. Accepting it, again with no dialog,
                // sets the code to 1.
                case 12:
                    btnFriendReceived.setVisibility(View.VISIBLE);
                    btnFriendReceived.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FriendListManager.Companion.getInstance(getContext()).acceptFriend(buildFriendFromMessage(), new FriendListManager.Companion.FriendReportCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {
                                    if(isSuccess) {
                                        message.relationship = 1;
                                        refreshFriendButtons();
                                    } else {
                                        Toast.makeText(getContext(), getContext().getString(R.string.str_exception_lot_of_click), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onErrorReceived(String errorMessage) {
                                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    break;

                // Codes 0 and 212 both offer the add button. Any code not listed in this switch
                // shows no friend button at all.
                case 0:
                case 212:
                    btnFriendPlus.setVisibility(View.VISIBLE);
                    btnFriendPlus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FriendListManager.Companion.getInstance(getContext()).requestFriend(buildFriendFromMessage(), new FriendListManager.Companion.FriendReportCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {
                                    if(isSuccess) {
                                        message.relationship = 11;
                                        refreshFriendButtons();
                                        Toast.makeText(getContext(), getString(R.string.str_friend_list_toast_message_request), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.str_exception_lot_of_click), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                @Override
                                public void onErrorReceived(String errorMessage) {
                                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    break;
            }
        }


        // The spam notice shows for a received message from a non-friend, non-master sender, or
        // for any message without a target user. For example, a received message with relationship
        // 11 shows it, and one with relationship 1 does not.
        if ((message.type.equalsIgnoreCase("R") && message.relationship != 1 && message.masterYn.equalsIgnoreCase("N")) || (message.targetNo == NO_TARGET_NO)) {
            mLayoutSpam.setVisibility(View.VISIBLE);
        } else {

            mLayoutSpam.setVisibility(View.GONE);
        }
    }

    /**
     * Copies only the target number and nickname into the Friend. The book name is not carried
     * over.
     */
    private Friend buildFriendFromMessage() {
        Friend friend = new Friend();
        friend.userNo = message.targetNo;
        friend.userNickName = message.targetNickName;
        return friend;
    }


    /**
     * Received messages from a normal target get either a delete button (masterYn Y) or a reply
     * button (real target). Any message whose masterYn is N also gets the more-options button.
     */
    private void setupReceivedToolbar() {
        setToolbar(mToolbar, getString(R.string.str_chat_received_message), false);
        if (message.targetType == TARGET_TYPE_NORMAL) {
            if (message.masterYn.equalsIgnoreCase("Y")) {
                addActionBarButton(R.drawable.btn_navi_delete_normal, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatMessageManager.getInstance(getContext()).deleteMessage(
                                getContext(),
                                message.targetType + 1,
                                message.messageNo,
                                notificationListener
                        );
                    }
                });
            } else if (message.targetNo != NO_TARGET_NO)
                addActionBarButton(R.drawable.btn_navi_chat, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the reply screen addressed to the book name when one exists, with
                        // request code 2. A RESULT_OK from it closes this screen through
                        // onActivityResult.
                        if (message.targetBookName != null)
                            ChatWriteActivity.invokeForResultDeatil(getContext(), message.targetBookName, message.targetNo, 2);
                        else
                            ChatWriteActivity.invokeForResultDeatil(getContext(), message.targetNickName, message.targetNo, 2);
                    }
                });
        }
        if (message.masterYn.equalsIgnoreCase("N")) {
            addActionBarButton(R.drawable.btn_navi_more_normal, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocked senders get the blocked option list, and everyone else gets the
                    // normal list. Both lists share optionsListener, so their positions must mean
                    // the same actions.
                    if (message.relationship == 255) {
                        CommonListDialog dlg = new CommonListDialog(getContext(), R.array.chatDetailOptionBlocked, optionsListener);
                        dlg.show();
                    } else {
                        CommonListDialog dlg = new CommonListDialog(getContext(), R.array.chatDetailOptionNormal, optionsListener);
                        dlg.show();
                    }
                }
            });
        }

        mTvDescription.setText(getString(R.string.str_chat_description_received));
    }

    /**
     * Sent messages offer only a delete button in the toolbar, with no reply or more-options menu.
     */
    private void setupSentToolbar() {
        setToolbar(mToolbar, getString(R.string.str_chat_send_message), false);
        addActionBarButton(R.drawable.btn_navi_delete_normal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatMessageManager.getInstance(getContext()).deleteMessage(
                        getContext(),
                        message.targetType + 1,
                        message.messageNo,
                        notificationListener
                );
            }
        });

        mTvDescription.setText(getString(R.string.str_chat_description_send));
    }

    /**
     * Blocks the target. On success the code becomes 255 and the bar redraws with the unblock
     * button. Both failure paths show the same string resource and ignore the server's error text.
     */
    private void blockFriend2() {

        if(message.targetNo != NO_TARGET_NO) {
            FriendListManager.Companion.getInstance(getContext()).blockFriend(message.targetNo, new FriendListManager.Companion.FriendReportCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    if(isSuccess) {
                        message.relationship = 255;
                        refreshFriendButtons();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.str_friend_list_toast_message_request), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onErrorReceived(String errorMessage) {
                    Toast.makeText(getContext(), getString(R.string.str_friend_list_toast_message_request), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, R.string.str_toast_chat_targetno_empty, Toast.LENGTH_SHORT).show();
        }
    }

    private void hideFriendButtons() {
        btnFriendPlus.setVisibility(View.GONE);
        btnFriendAlready.setVisibility(View.GONE);
        btnFriendBlock.setVisibility(View.GONE);
        btnCancelRequest.setVisibility(View.GONE);
        btnFriendReceived.setVisibility(View.GONE);
    }

    /**
     * Parses the contents again for the club card. Here only lowercase linkurl is read, unlike the
     * text path, which prefers linkUrl.
     */
    private void showClubInfo() {
        mLayoutClub.setVisibility(View.VISIBLE);
        mLayoutEmpty.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(message.contents);
            if (jsonObject.has("introduction")) {
                mTvIntroduction.setVisibility(View.VISIBLE);
                mTvIntroduction.setText(jsonObject.getString("introduction"));
            } else {
                mTvIntroduction.setVisibility(View.GONE);
            }

            String imageUrl = jsonObject.has("image") ? jsonObject.getString("image") : null;
            String bgImageUrl = jsonObject.has("bgimage") ? jsonObject.getString("bgimage") : null;
            String name = jsonObject.has("clubname") ? jsonObject.getString("clubname") : null;
            String url = jsonObject.has("linkurl") ? jsonObject.getString("linkurl") : null;

            mLayoutClub.setData(bgImageUrl, imageUrl, name, url);

        } catch (JSONException e) {
            // If the contents are not valid JSON, the club card is hidden again, but the empty
            // placeholder stays hidden too.
            mLayoutClub.setVisibility(View.GONE);
        }
    }

    /**
     * A blocked sender (code 255) gets an unblock confirm, and anyone else gets a block confirm.
     * Both act only after the user taps confirm.
     */
    private void showMoreOptionsDialog() {

        AlertDialog.Builder builder = new AlertDialogBuilder(getContext());

        if (message.relationship == 255) {
            AlertDialog.Builder unblockBuilder = new AlertDialogBuilder(getContext());
            unblockBuilder.setMessage(getString(R.string.str_chat_dialog_remove_block));
            unblockBuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    unblockFriendAction();
                }
            });
            unblockBuilder.setNegativeButton(getString(R.string.cancel), null);
            unblockBuilder.show();
        } else {
            builder.setMessage(getString(R.string.str_chat_dialog_block_friend));
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    blockFriend2();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.show();
        }
    }

    /**
     * Set inside initViews. The more-options button reads it only when tapped, which is always
     * after initViews has finished.
     */
    private CommonListDialog.ItemClickListener optionsListener;

    private void loadMessageDetail(int no) {
        // The callback runs on the main thread, which is why it can touch views directly.
        apiService.getMessageDetail(no).enqueue(new Callback<MessageDetailResult>() {
            @Override
            public void onResponse(Call<MessageDetailResult> call, Response<MessageDetailResult> response) {
                // a screen left before the answer came has nothing to fill
                if (isDestroyed()) return;
                // A null message in the body leaves the field unchanged, so on a first load
                // initViews then returns early and the screen stays blank.
                if (response.body().results.result.message != null) {
                    message = response.body().results.result.message;
                }
                initViews();
            }

            @Override
            public void onFailure(Call<MessageDetailResult> call, Throwable t) {
            }
        });
    }

    /**
     * Reports the current message with the given fields. Only a result code of "1" counts as
     * success.
     */
    private void reportMessage2(HashMap<String, Object> hashMap) {
        apiService.reportMessage(message.messageNo, hashMap).enqueue(new Callback<ApiPatchCommonResult>() {
            @Override
            public void onResponse(Call<ApiPatchCommonResult> call, Response<ApiPatchCommonResult> response) {
                if (response.body().results.result.code.equalsIgnoreCase("1")) {
                    Toast.makeText(getContext(), "신고되었습니다.", Toast.LENGTH_SHORT).show();

                    // Returns RESULT_FIRST_USER with the message attached. Because this is not
                    // RESULT_OK, the caller can tell a report apart from a normal close.
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_KEY_MSG, message);
                    setResult(RESULT_FIRST_USER, intent);

                    finish();
                } else {
                    Toast.makeText(getContext(), "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiPatchCommonResult> call, Throwable t) {
                Toast.makeText(getContext(), "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirrors blockFriend2 in the opposite direction. Success sets the code to 0 and redraws the
     * bar, while a missing target is refused with the no-target toast.
     */
    private void unblockFriendAction() {
        if(message.targetNo != NO_TARGET_NO) {
            FriendListManager.Companion.getInstance(getContext()).unblockFriend(message.targetNo, new FriendListManager.Companion.FriendReportCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    if(isSuccess) {
                        message.relationship = 0;
                        refreshFriendButtons();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.str_friend_list_toast_message_request), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onErrorReceived(String errorMessage) {
                    Toast.makeText(getContext(), getString(R.string.str_friend_list_toast_message_request), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, R.string.str_toast_chat_targetno_empty, Toast.LENGTH_SHORT).show();
        }
    }
}
