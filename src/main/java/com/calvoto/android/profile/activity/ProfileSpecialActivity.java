/*
 * Shows another user's profile by user number and lets the viewer add or remove that user as a
 * friend. onCreate builds the API service and requests the profile. The views are filled only when
 * a response body arrives, so every view method depends on profile being set first. The friend
 * buttons reflect profile.relationship. A successful add or remove flips that value, redraws the
 * buttons and stores the user number as the activity result.
 */
package com.calvoto.android.profile.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvoto.android.R;
import com.calvoto.android.common.PhotoViewActivity;
import com.calvoto.android.common.friend.model.Friend;
import com.calvoto.android.common.view.AlertDialogBuilder;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.profile.model.Profile;
import com.calvoto.android.profile.response.ProfileResult;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.ui.golffriend.manager.FriendListManager;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileSpecialActivity extends BaseActivity2 {

    /**
     * Key for the int user number passed by invoke and read back in loadProfile.
     */
    public static final String EXTRA_KEY_SPECIAL_USER_NO = "extra_key_special";

    public static void invoke(Context ctx, int userNo) {
        Intent intent = new Intent(ctx, com.calvoto.android.profile.activity.ProfileSpecialActivity.class);
        intent.putExtra(ProfileSpecialActivity.EXTRA_KEY_SPECIAL_USER_NO, userNo);
        ctx.startActivity(intent);
    }

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.iv_nick)
    ImageView mIvNick;
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.tv_friend_count)
    TextView mTvFriendCount;
    @BindView(R.id.layout_phone)
    LinearLayout mLayoutPhone;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.layout_homepage)
    LinearLayout mLayoutHompage;
    @BindView(R.id.tv_hompage_url)
    TextView mTvHomepageUrl;
    @BindView(R.id.layout_intro)
    LinearLayout mLayoutIntro;
    @BindView(R.id.tv_intro_message)
    TextView mTvIntroMessage;
    @BindView(R.id.btn_friend_plus)
    LinearLayout mLayoutFriendPlus;
    @BindView(R.id.btn_friend_already)
    LinearLayout mLayoutFriendAlready;
    private MobileApiService profileService;
    private Profile profile;
    /**
     * Relationship codes compared against profile.relationship; the friend callbacks write the
     * same values 1 and 0 as literals.
     */
    private final int relationshipNone = 0;
    private final int relationshipFriend = 1;

    private void initViews() {
        // Called only from the profile callback; profile must be non-null here or the first line
        // throws.
        setToolbar(mToolbar, profile.userNickName, false);
        // The background image and its full-screen viewer are set up only for a non-empty URL;
        // otherwise the view keeps what the layout shows and has no click action.
        if (profile.bgImageUrl != null && profile.bgImageUrl.length() > 0) {
            Glide.with(this)
                    .load(profile.bgImageUrl)
                    .apply(new RequestOptions().centerCrop().error(R.drawable.img_pic_default))
                    .into(mIvBg);
            mIvBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoViewActivity.invoke(getContext(), profile.bgImageUrl, false);
                }
            });
        }

        // The nickname image is looked up from the user number alone, and tapping it opens the
        // viewer with the last flag true, unlike the background.
        NickImageLoader.loadNickImage(getContext(), mIvNick, profile.userNo);
        mIvNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoViewActivity.invoke(getContext(), NickImageLoader.NickImageUrl.getNickImageUrl(profile.userNo, null), true);
            }
        });

        mTvStatus.setText(profile.introduction);
        // Grouped with the default locale's separator, e.g. 12345 becomes 12,345 with a comma.
        mTvFriendCount.setText(formatFriendCount(profile.friendCount));
        // Phone and homepage are written only when non-blank after trimming; blank values leave
        // the layout's text in place.
        if (profile.phoneNumber != null && profile.phoneNumber.trim().length() > 0) {
            mTvPhone.setText(profile.phoneNumber);
        }
        if (profile.homepageUrl != null && profile.homepageUrl.trim().length() > 0) {
            mTvHomepageUrl.setText(profile.homepageUrl);
        }
        if (profile.introduction != null && profile.introduction.length() > 0) {
            mTvIntroMessage.setText(profile.introMessage);
        }

        updateFriendButtons();
    }

    private void updateFriendButtons() {
        // Only 0 and 1 are handled; any other value leaves both buttons as the layout shows them
        // and attaches no click action.
        if (profile.relationship == relationshipNone) {
            mLayoutFriendAlready.setVisibility(View.GONE);
            mLayoutFriendPlus.setVisibility(View.VISIBLE);
            // setOnClickListener replaces any earlier listener, so re-running this method after a
            // change does not stack handlers.
            mLayoutFriendPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendListManager.Companion.getInstance(getContext())
                            .addSpecialFriend(buildFriend(), new FriendListManager.Companion.FriendReportCallback() {
                                @Override
                                public void onErrorReceived(String errMsg) {
                                    Toast.makeText(ProfileSpecialActivity.this, R.string.str_exception_network_err, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResult(boolean isSuccess) {
                                    // On success the local relationship becomes friend and the
                                    // method re-runs to swap the buttons; the result intent
                                    // carries userNo so a caller started for result can tell which
                                    // profile changed.
                                    if (isSuccess) {
                                        profile.relationship = 1;
                                        updateFriendButtons();
                                        Intent data = new Intent();
                                        data.putExtra("userNo", profile.userNo);
                                        setResult(RESULT_OK, data);
                                    } else {
                                        // A false result and a transport error show the same
                                        // network toast and leave the buttons unchanged.
                                        Toast.makeText(ProfileSpecialActivity.this, R.string.str_exception_network_err, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            });
        } else if (profile.relationship == relationshipFriend) {
            mLayoutFriendPlus.setVisibility(View.GONE);
            mLayoutFriendAlready.setVisibility(View.VISIBLE);
            mLayoutFriendAlready.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 친구 취소 여부 체크창을 보여준다.
                    AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
                    // Removal happens only after the confirm button; cancel closes the dialog with
                    // no listener, and nothing changes.
                    builder.setMessage(R.string.str_friend_list_dialog_message_break).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            FriendListManager.Companion.getInstance(getContext())
                                    .removeSpecialFriend(buildFriend(), new FriendListManager.Companion.FriendReportCallback() {
                                        @Override
                                        public void onErrorReceived(String errMsg) {
                                            Toast.makeText(ProfileSpecialActivity.this, R.string.str_exception_network_err, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onResult(boolean isSuccess) {
                                            if (isSuccess) {
                                                // Mirrors the add path: relationship returns to none
                                                // and the plus button is shown again.
                                                profile.relationship = 0;
                                                updateFriendButtons();
                                                Intent data = new Intent();
                                                data.putExtra("userNo", profile.userNo);
                                                setResult(RESULT_OK, data);
                                            } else {
                                                Toast.makeText(ProfileSpecialActivity.this, R.string.str_exception_network_err, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
                }
            });
        }
    }

    private String formatFriendCount(int nFriendCount) {
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(nFriendCount);
    }

    /**
     * Builds the friend payload for both add and remove from the loaded profile, with type fixed
     * at 1; introduction is copied only when non-empty, otherwise it keeps Friend's default.
     */
    private Friend buildFriend() {
        Friend friend = new Friend();
        friend.userNo = profile.userNo;
        friend.userNickName = profile.userNickName;
        friend.type = 1;
        if (profile.introduction != null && profile.introduction.length() > 0){
            friend.introduction = profile.introduction;
        }
        return friend;
    }

    private void loadProfile() {
        // Without the extra the request goes out with -1.
        int userNo = -1;
        if (getIntent().hasExtra(EXTRA_KEY_SPECIAL_USER_NO) == true) {
            // The extra is read as an Object and unboxed to int, so it must have been stored as an
            // Integer, as invoke does.
            userNo = (int)getIntent().getExtras().get(EXTRA_KEY_SPECIAL_USER_NO);
        }
        profileService.getTargetProfile(userNo).enqueue(new Callback<ProfileResult>() {
            @Override
            public void onResponse(Call<ProfileResult> call, Response<ProfileResult> response) {
                // A null body returns early, a missing nested result throws here, and a failed
                // request leaves the screen unfilled.
                ProfileResult result = response.body();
                if (result == null) {
                    return;
                }
                profile = result.results.result.profile;
                initViews();
            }

            @Override
            public void onFailure(Call<ProfileResult> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_special);
        ButterKnife.bind(this);

        // The service is created before loadProfile because the request uses it immediately.
        profileService = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);
        loadProfile();
    }
}
