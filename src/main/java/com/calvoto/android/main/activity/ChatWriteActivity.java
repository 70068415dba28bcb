/*
 * Screen for composing one chat message to a single recipient. It reads the recipient's nickname
 * and user number from intent extras. A deep link's query parameters can then override those
 * values and prefill text, a sticker, an image and link fields, and everything is gathered into
 * extraParams for ChatMessageManager to send. The sticker picker (a ViewPager with a dot
 * indicator) and the soft keyboard are toggled so that they are not open together, and a chosen
 * sticker appears in a preview that can be closed. The preview's visibility and the text decide
 * whether the send button is enabled, and the send outcome returns through sendResultListener.
 */
package com.calvoto.android.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.StickerPagerAdapter;
import com.calvoto.android.common.view.ActionView;
import com.calvoto.android.common.view.AlertDialogBuilder;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.common.view.CircleAnimIndicator;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.feed.activity.FeedDetailActivity;
import com.calvoto.android.main.ChatMessageManager;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.support.StickerResourceHelper;
import com.calvoto.android.support.Util.KeyboardUtil;

import java.util.HashMap;

public class ChatWriteActivity extends BaseActivity2 {
    /**
     * Callback handed to ChatMessageManager by sendChatMessage; the listener built in initViews
     * treats any resultCode other than SEND_SUCCESS as a failure and handles either error field
     * being null.
     */
    public interface SendResultListener {
        void onSendResult(int resultCode, String errorCode, String errorMessage);
    }

    public static final int SEND_SUCCESS = 0;
    public static final int SEND_FAILED = 1;

    /**
     * These extra keys use the same strings as keyNickname and keyTargetUserNo, so an intent extra
     * and a deep-link query parameter carry the same name.
     */
    public static final String EXTRA_KEY_NICKNAME = "nickname";
    public static final String EXTRA_KEY_TARGET_USER_NO = "targetUserNo";

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.iv_sticker)
    ImageView mIvSticker;
    @BindView(R.id.layout_sticker_view)
    RelativeLayout mLayoutStickerView;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.iv_image)
    GImageView mIvImage;
    @BindView(R.id.layout_sticker_keyboard)
    RelativeLayout mLayoutStickerKeyboard;
    @BindView(R.id.indicator)
    CircleAnimIndicator mIndicator;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.iv_sticker_image)
    ImageView mIvStickerImage;
    @BindView(R.id.edit_text)
    EditText mEtText;

    /**
     * Sticker shown in the preview, or -1 when none is selected; sendChatMessage puts it into the
     * payload only when it is above -1.
     */
    private int stickerIndex = -1;
    private String nickName;
    private int targetUserNo = -1;
    private ActionView sendButton;
    private MobileApiService apiService;
    private NotificationActivity.OnNotificationChangeListener notificationCallback;

    /**
     * Payload passed to sendMessage and kept across sends: link and image entries from
     * loadDeepLinkParams are put once and stay for every send, while sticker and text are set in
     * sendChatMessage.
     */
    HashMap<String, Object> extraParams = new HashMap<>();

    public SendResultListener sendResultListener;

    private final String keyNickname = "nickname";
    private final String keyTargetUserNo = "targetUserNo";

    private final String keyText = "text";
    private final String keySticker = "sticker";
    private final String keyImage = "image";
    private final String keyLinkUrl = "linkUrl";
    private final String keyLinkText = "linkText";

    private final String logTag = "ChatWriteActivity";

    /**
     * Opens the composer without expecting a result; nickName and targetUserNo travel as extras
     * that initViews reads back.
     */
    public static void invoke(Context ctx, String nickName, int targetUserNo) {
        Intent sel = new Intent(ctx, ChatWriteActivity.class);
        sel.putExtra(EXTRA_KEY_NICKNAME, nickName);
        sel.putExtra(EXTRA_KEY_TARGET_USER_NO, targetUserNo);
        ctx.startActivity(sel);
    }

    /**
     * ctx must be an Activity, since startActivityForResult needs the cast; the request code is
     * fixed at 0.
     */
    public static void invokeForResultChatList(Context ctx, String nickName, int targetUserNo) {
        Intent sel = new Intent(ctx, ChatWriteActivity.class);
        sel.putExtra(EXTRA_KEY_NICKNAME, nickName);
        sel.putExtra(EXTRA_KEY_TARGET_USER_NO, targetUserNo);
        ((Activity) ctx).startActivityForResult(sel, 0);
    }

    /**
     * ctx must be a MessageActivity or the cast throws ClassCastException; reqCode comes back in
     * that activity's result callback.
     */
    public static void invokeForResultDeatil(Context ctx, String nickName, int targetUserNo, int reqCode) {
        Intent sel = new Intent(ctx, ChatWriteActivity.class);
        sel.putExtra(EXTRA_KEY_NICKNAME, nickName);
        sel.putExtra(EXTRA_KEY_TARGET_USER_NO, targetUserNo);
        ((MessageActivity) ctx).startActivityForResult(sel, reqCode);
    }

    /**
     * ctx must be a ChatFriendSelectActivity for the cast to succeed; otherwise this matches the
     * method above.
     */
    public static void invokeForResultList(Context ctx, String nickName, int targetUserNo, int reqCode) {
        Intent sel = new Intent(ctx, ChatWriteActivity.class);
        sel.putExtra(EXTRA_KEY_NICKNAME, nickName);
        sel.putExtra(EXTRA_KEY_TARGET_USER_NO, targetUserNo);
        ((ChatFriendSelectActivity) ctx).startActivityForResult(sel, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_write);
        // Binding must follow setContentView, because the binding looks views up under the
        // window's decor view, and initViews relies on every bound field being set.
        ButterKnife.bind(this);
        apiService = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtil.hide(this, mEtText);
    }

    private void initViews() {
        mEtText.requestFocus();

        // Extras are read before loadDeepLinkParams runs, so deep-link values for the same keys
        // win; targetUserNo stays -1 if neither source supplies it.
        if (getIntent().hasExtra(EXTRA_KEY_NICKNAME)) {
            nickName = (String) getIntent().getExtras().get(EXTRA_KEY_NICKNAME);
        }
        if (getIntent().hasExtra(EXTRA_KEY_TARGET_USER_NO)) {
            // The cast unboxes the extra, so it must be stored as an Integer, as the invoke
            // methods do.
            targetUserNo = (int) getIntent().getExtras().get(EXTRA_KEY_TARGET_USER_NO);
        }

        this.sendButton = addActionBarButton(getString(R.string.str_chat_send), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChatMessage();
            }
        });

        // Starts disabled; updateSendButton turns it on once there is text or a visible sticker
        // preview.
        sendButton.setEnabled(false);

        // Runs after sendButton exists because it ends with updateSendButton, and before
        // setToolbar so a nickname from the link becomes the toolbar title.
        if (getIntent().getData() != null)
            loadDeepLinkParams();

        setToolbar(mToolbar, nickName, false);

        FeedDetailActivity.StickerClickListener StickerClickListener = new FeedDetailActivity.StickerClickListener() {

            @Override
            public void onStickerClickItem(View v, int stickerNo) {
                //동일 스티커 재선택 무시
                if (stickerIndex != stickerNo + 1) {
                    // The pager's stickerNo is stored plus one, so tapping item 0 stores and shows
                    // sticker 1; picking a sticker also closes the picker panel.
                    stickerIndex = stickerNo + 1;
                    showSticker(stickerIndex);
                    toggleStickerKeyboard(false);
                }
            }
        };

        // Assigned here, before any click listener that calls hideSoftInputFromWindow can fire.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mViewPager.setAdapter(new StickerPagerAdapter(getContext(), StickerClickListener));
        // pageChangeListener is a field initializer, so it is already set when registered here; it
        // keeps the indicator dot on the selected page.
        mViewPager.addOnPageChangeListener(pageChangeListener);
        setupIndicator();
        mIvSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sticker icon toggles the picker; opening it also hides the soft keyboard
                // inside toggleStickerKeyboard.
                if (mLayoutStickerKeyboard.getVisibility() == View.VISIBLE) {
                    toggleStickerKeyboard(false);
                } else {
                    toggleStickerKeyboard(true);
                }
            }
        });

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting stickerIndex to -1 makes sendChatMessage drop the sticker entry from
                // extraParams.
                if (mLayoutStickerView.getVisibility() == View.VISIBLE) {
                    mLayoutStickerView.setVisibility(View.GONE);
                    stickerIndex = -1;
                }
            }
        });

        mEtText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text field closes the sticker picker so the picker and the soft
                // keyboard are not open at once.
                if (mLayoutStickerKeyboard.getVisibility() == View.VISIBLE) {
                    toggleStickerKeyboard(false);
                }
            }
        });

        mEtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-evaluated after every edit, so clearing the text disables sending unless a
                // sticker preview is visible.
                updateSendButton();
            }
        });

        // Result code 0 is set up front, so a caller waiting on the result gets it if the screen
        // closes without a successful send; success replaces it with RESULT_OK.
        setResult(SEND_SUCCESS);
         sendResultListener =new SendResultListener() {
            @Override
            public void onSendResult(int resultCode, final String errorCode, final String errorMessage) {

                if (resultCode == SEND_SUCCESS) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {

                    // Failure handling is posted with runOnUiThread so view and toast work happens
                    // on the main thread whichever thread calls back; updateSendButton re-enables
                    // the button that sendChatMessage disabled.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateSendButton();

                            if (null != errorCode) {
                                // Codes -901 and -902 show errorMessage in a dialog that needs a
                                // tap to dismiss; any other code, or a null code, shows it as a
                                // long toast, and nothing appears when errorMessage is null.
                                if (errorCode.equalsIgnoreCase("-901") || errorCode.equalsIgnoreCase("-902"))
                                    new AlertDialogBuilder(getContext())
                                            .setMessage(errorMessage)
                                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            }).show();
                                else if (null != errorMessage)
                                    Toast.makeText(ChatWriteActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                            } else {
                                if (null != errorMessage)
                                    Toast.makeText(ChatWriteActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Reads optional query parameters from the intent's data URI; each one present replaces or
     * adds to what the extras gave, and absent ones leave state untouched.
     */
    private void loadDeepLinkParams() {
        Uri intentData = getIntent().getData();

        if (intentData.getQueryParameter(keyNickname) != null) {
            nickName = intentData.getQueryParameter(keyNickname);
        }

        if (intentData.getQueryParameter(keyTargetUserNo) != null) {
            try {
                // Whitespace is trimmed before parsing, so " 42 " yields 42; an unparsable value
                // keeps the earlier targetUserNo.
                targetUserNo = Integer.parseInt(intentData.getQueryParameter(keyTargetUserNo).trim());
            } catch (NumberFormatException e) {
                // keep the recipient passed with the intent extras
            }
        }

        if (intentData.getQueryParameter(keyText) != null) {
            String text = intentData.getQueryParameter(keyText);
            // The TextWatcher is attached later in initViews, so this setText does not reach it;
            // the updateSendButton call at the end accounts for prefilled text.
            mEtText.setText(text);
        }

        // Link URL and link text go only into extraParams and are not shown on screen.
        if (intentData.getQueryParameter(keyLinkUrl) != null) {
            extraParams.put(keyLinkUrl, intentData.getQueryParameter(keyLinkUrl));
        }

        if (intentData.getQueryParameter(keyLinkText) != null) {
            extraParams.put(keyLinkText, intentData.getQueryParameter(keyLinkText));
        }

        if (intentData.getQueryParameter(keySticker) != null) {
            try {
                int sticker = Integer.parseInt(intentData.getQueryParameter(keySticker).trim());
                // Unlike a tap in the picker, the value is used without adding one: sticker=3
                // shows and sends sticker 3; 0 is accepted and negative values are ignored.
                if (sticker > -1) {
                    stickerIndex = sticker;
                    showSticker(stickerIndex);
                }
            } catch (NumberFormatException e) {
                // no sticker is preselected
            }
        }

        // The image URL is both shown in mIvImage and sent under the image key; updateSendButton
        // looks only at text and the sticker preview, so the image alone does not enable sending.
        if (intentData.getQueryParameter(keyImage) != null) {
            mIvImage.setVisibility(View.VISIBLE);
            mIvImage.loadWithImageUrl(intentData.getQueryParameter(keyImage));
            extraParams.put(keyImage, intentData.getQueryParameter(keyImage));
        }

        updateSendButton();

    }

    private void setupIndicator() {
        // Four dots are created, and onPageSelected moves the highlighted dot as the pager changes
        // page.
        mIndicator.setItemMargin(6);
        mIndicator.setAnimDuration(300);
        mIndicator.createDotPanel(4, R.drawable.ico_common_con_sticker_navi_disabled, R.drawable.ico_common_con_sticker_navi_select);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mIndicator.selectDot(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private InputMethodManager inputMethodManager;

    /**
     * Sending is allowed whenever the sticker preview is visible, otherwise only with at least one
     * character: empty text with a sticker shown enables it, empty text without one disables it.
     */
    private void updateSendButton() {
        if (mLayoutStickerView.getVisibility() != View.VISIBLE) {
            if (mEtText.getText().length() > 0) {
                sendButton.setEnabled(true);
            } else {
                sendButton.setEnabled(false);
            }
        } else {
            sendButton.setEnabled(true);
        }
    }

    private void sendChatMessage() {

        // Disabled first so repeated taps cannot send again while the request is out; the failure
        // path of sendResultListener re-enables it.
        sendButton.setEnabled(false);
        inputMethodManager.hideSoftInputFromWindow(mEtText.getWindowToken(), 0);

        // The sticker key is removed when none is chosen, so a sticker closed after an earlier
        // failed send is not sent again.
        if (stickerIndex > -1) {
            extraParams.put(keySticker, String.valueOf(stickerIndex));
        } else {
            extraParams.remove(keySticker);
        }

        // Text is added only when non-empty; the map goes out with sendResultListener, whose
        // success path finishes the screen.
        if (mEtText.getText().length() > 0) {
            extraParams.put(keyText, mEtText.getText().toString());
        }

        ChatMessageManager.getInstance(getContext()).sendMessage(getContext(), targetUserNo, extraParams, sendResultListener);
    }

    private void toggleStickerKeyboard(boolean isOpen) {
        if (isOpen) {
            // Hiding the soft keyboard before showing the panel keeps the two from being open
            // together; the icon's selected state follows the panel.
            inputMethodManager.hideSoftInputFromWindow(mEtText.getWindowToken(), 0);
            mLayoutStickerKeyboard.setVisibility(View.VISIBLE);
            mIvSticker.setSelected(true);
        } else {
            mLayoutStickerKeyboard.setVisibility(View.GONE);
            mIvSticker.setSelected(false);
        }
    }

    private void showSticker(int index) {
        // Shows the preview if hidden, loads the image for index through StickerResourceHelper,
        // then refreshes the send button, which a visible preview enables.
        if (mLayoutStickerView.getVisibility() == View.GONE) {
            mLayoutStickerView.setVisibility(View.VISIBLE);
        }
        mIvStickerImage.setImageResource(StickerResourceHelper.getImageIdWithNo(getContext(), index));
        updateSendButton();
    }
}
