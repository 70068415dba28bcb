/*
 * Shows the current user's profile settings screen: nickname, status message, user id, a
 * membership badge and the profile picture, with entries that open the nickname editor, a hybrid
 * member page or a logout prompt. On creation the layout is bound, a profile request is sent, and
 * observers on the view model that MyInfoManager provides fill the text views. Picking a photo
 * runs through CameraUtil dialogs, permission results and activity results, ending in
 * onChoosePicture, which caches the bitmap and hands the file to ProfileImageUpdateManager for
 * upload. Logout calls the auth library, restarts at the login screen and wipes local data on a
 * worker thread.
 */
package com.calvoto.android.profile.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.annotation.NonNull;

import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.common.view.CircleImageView;
import com.calvoto.android.common.view.CommonListDialog;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.launch.activity.LoginManagerActivity;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.profile.ProfileImageUpdateManager;
import com.calvoto.android.profile.model.Profile;
import com.calvoto.android.profile.response.ProfileResult;
import com.calvoto.android.support.PreferenceHelper;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.support.fileupload.Util.LogUtil;
import com.calvoto.android.support.fileupload.Util.PermissionUtil;
import com.calvoto.android.support.fileupload.Util.StorageUtil;
import com.calvoto.android.support.fileupload.Util.camera.CameraUtil;
import com.calvoto.android.ui.golffriend.manager.MyInfoManager;
import com.calvoto.android.ui.smartlogin.PrefSmartLogin;
import com.calvoto.android.ui.smartlogin.SmartLoginInputErrorTimeManager;
import com.calvoto.android.viewmodel.UserViewModel;
import com.calvoto.gzauthlib.Auth;
import app.config.UrlConfig;
import app.file.FileUtil;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingMyProfileActivity extends BaseActivity2 implements CameraUtil.PictureChooseListener {
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.iv_user_nickimage)
    CircleImageView mIvNickImage;
    @BindView(R.id.layout_edit_photo)
    RelativeLayout mLayoutEditPhoto;
    @BindView(R.id.tv_user_nickname)
    TextView mTvUserNickName;
    @BindView(R.id.tv_user_message)
    TextView mTvUserMessage;
    @BindView(R.id.tv_user_id)
    TextView mTvUserId;
    @BindView(R.id.tv_user_message_hint)
    TextView mTvUserMessageHint;

    @BindView(R.id.pb_user_nickimage)
    ProgressBar mPbUserNickImage;
    @BindView(R.id.img_g_member_logo)
    ImageView mGmemberLogo;
    @BindString(R.string.title_setting_my_info)
    String mTitle;

    /**
     * Result extra key; when a RESULT_OK result carries it, its string replaces the status message
     * text directly.
     */
    public static final String EXTRA_KEY_MESSAGE = "extra_message";

    private final String tag = "SettingMyProfileActivity";
    /**
     * Set to profile before any camera or album flow starts; onChoosePicture builds an upload URL
     * only when it equals profile and otherwise passes an empty one.
     */
    ProfileImageUpdateManager.UploadImageType uploadImageType;
    private CommonListDialog.Builder listDialogBuilder;

    private void initViews() {
        setToolbar(mToolbar, mTitle, false);

        MyInfoManager myInfoManager = MyInfoManager.Companion.getInstance(getContext());
        UserViewModel viewModel = myInfoManager.getMyInfoViewModel();
        // The request is asynchronous; its callback only stores values in MyInfoManager and never
        // touches the views itself.
        fetchProfile();

        gMemberStateSetting();

        viewModel.getMyUserNickName().observe(this, this::updateNickName);
        viewModel.getMyUserStatusMessage().observe(this, this::updateStatusMessage);
        NickImageLoader.loadMyNickImageObserve(getContext(), mIvNickImage, myInfoManager.getUserNo());
        viewModel.getMyUserId().observe(this, this::updateUserId);

        // Set after ButterKnife.bind in onCreate, so it replaces the debouncing listener bind
        // attached to this layout; edit-photo clicks run this code, not onClick.
        mLayoutEditPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type has to be set before the picker opens, because onChoosePicture reads it
                // when the chosen image comes back.
                uploadImageType = ProfileImageUpdateManager.UploadImageType.profile;
                CameraUtil.showPictureSelectDialog(SettingMyProfileActivity.this,
                        CameraUtil.getProfileCameraOptions());
            }
        });
    }

    public static void invoke(Context ctx) {
        ctx.startActivity(new Intent(ctx, SettingMyProfileActivity.class));
    }

    /**
     * Null values are ignored, so the label keeps whatever text it had.
     */
    private void updateNickName(String nickName) {
        if(nickName != null) {
            mTvUserNickName.setText(nickName);
        }
    }

    /**
     * A null message hides the text view and shows the hint instead; an empty string still counts
     * as a message and hides the hint.
     */
    private void updateStatusMessage(String message) {
        if(message != null) {
            mTvUserMessage.setVisibility(View.VISIBLE);
            mTvUserMessageHint.setVisibility(View.GONE);
            mTvUserMessage.setText(message);

        } else {
            mTvUserMessage.setVisibility(View.GONE);
            mTvUserMessageHint.setVisibility(View.VISIBLE);
        }
    }

    private void updateUserId(String userId) {
        if(userId != null) {
            mTvUserId.setText(userId);
        }
    }

    /**
     * Runs on a worker thread after the activity has finished. All steps share one try, so the
     * first one that throws skips the rest; if removeCacheFile throws, the smart-login timer is
     * never reset. Errors are only printed.
     */
    private void clearAppData() {
        try {
            removeData();

            removeCacheFile();

            resetSmartLoginTimer();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The result flag is not read, so the login screen opens whatever the server logout returned.
     * CLEAR_TASK together with NEW_TASK drops every activity in the task, so Back cannot return to
     * this screen.
     */
    private void onLogoutComplete(boolean result) {
        Intent intent = LoginManagerActivity.getInvokeActivity(getContext());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();

        // 로컬 데이터 정리는 백그라운드 스레드에서 수행
        new Thread(() -> clearAppData()).start();
    }

    /**
     * Positive-button handler of the logout prompt; navigation happens only in the authLogout
     * callback, while the dialog is dismissed as soon as authLogout has been called.
     */
    private void logout(DialogInterface dialog, int which) {
        Auth.authLogout(getContext(), result -> onLogoutComplete(result), UrlConfig.SERVER_TARGET, "dotcom");
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void fetchProfile() {
        // A new service is built on every fetch and stored in profileApi.
        profileApi  = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);
        profileApi.getProfile().enqueue(new Callback<ProfileResult>() {
            @Override
            public void onResponse(Call<ProfileResult> call, Response<ProfileResult> response) {
                // Assumes results and result are present in a non-null body; an error response
                // without a body is skipped.
                if(response.body() != null && response.body().results.result.profile != null) {
                    Profile profile = response.body().results.result.profile;
                    MyInfoManager myInfoManager = MyInfoManager.Companion.getInstance(getContext());
                    // Each field is copied only when non-null, so a value missing from the
                    // response leaves the stored one unchanged.
                    if(profile.introduction != null) {
                        myInfoManager.setMyStatusMessage(profile.introduction);
                    }
                    if(profile.userNickName != null) {
                        myInfoManager.setMyNickName(profile.userNickName);
                    }

                    if(profile.userId != null) {
                        myInfoManager.setMyUserId(profile.userId);
                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileResult> call, Throwable t) {

            }
        });
    }

    private MobileApiService profileApi;

    /**
     * Cancels the repeat timer for smart-login input errors and zeroes its start timestamp, so the
     * next login does not see a running timer.
     */
    private void resetSmartLoginTimer() {
        SmartLoginInputErrorTimeManager.Companion.inputErrorRepeatTimerCancel();
        PrefSmartLogin.INSTANCE.setStartTimeStamp(0L);
    }

    //G-Member 회원 표시
    public void gMemberStateSetting(){
        // A missing preference counts as false, so the badge stays hidden unless the flag was
        // saved as true.
        boolean isGMembership = PreferenceHelper.getBoolean(this,"pref_g_member",false);
        if(isGMembership){
            mGmemberLogo.setVisibility(View.VISIBLE);
        } else {
            mGmemberLogo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The message extra and the crop toast are independent checks, and after them the method
        // still continues to super and CameraUtil below.
        if (resultCode == RESULT_OK) {
            if (data != null && data.hasExtra(EXTRA_KEY_MESSAGE)) {
                mTvUserMessage.setText(data.getExtras().getString(EXTRA_KEY_MESSAGE));
            }
            if (requestCode == CameraUtil.REQUEST_CODE_CROP_FROM_IMAGE) {
                Toast.makeText(getContext(), "프로필을 업데이트 합니다.", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_CANCELED) {

            // A cancelled crop deletes the temporary image and returns early, skipping both super
            // and CameraUtil's handling. StorageUtil.target() chooses which of the two cleanup
            // calls runs.
            if (requestCode == CameraUtil.REQUEST_CODE_CROP_FROM_IMAGE) {
                if(StorageUtil.target()){
                    CameraUtil.removeTempImageApi29(SettingMyProfileActivity.this);
                } else {
                    CameraUtil.removeTempImage(SettingMyProfileActivity.this);
                }
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

        // Reached for every result except a cancelled crop; this activity is passed as the
        // PictureChooseListener, so a finished pick or crop can arrive in onChoosePicture.
        CameraUtil.handleCameraActivityResult(SettingMyProfileActivity.this, requestCode,
                resultCode, data, this);

    }

    @Override
    public void onChoosePicture(Bitmap bitmap, File outputFile) {
        LogUtil.debug(tag, "bitmap = " + bitmap);
        LogUtil.debug(tag, "file = " + outputFile);

        StringBuffer url = new StringBuffer();

        // A failure to cache the bitmap is only printed; the upload below still goes ahead with
        // outputFile.
        try {
            MyInfoManager.Companion.getInstance(getContext()).setMyNickImageFilePath(
                    NickImageLoader.writeCacheData(SettingMyProfileActivity.this, bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: with userNo 1024 and type profile, the URL is NICK_IMG_PREFIX followed by
        // "?key=1024"; for any other type, including null, the buffer stays empty.
        if (ProfileImageUpdateManager.UploadImageType.profile.equals(uploadImageType)) {
            url.append(UrlConfig.NICK_IMG_PREFIX);
            url.append("?key=");
            url.append(Auth.getLoginUserInfo(SettingMyProfileActivity.this).userNo);
        }

        ProfileImageUpdateManager.getInstance().readyForUplaod(SettingMyProfileActivity.this,
                url.toString(), outputFile, uploadImageType);

        // The temp image is removed only after the upload has been prepared; the Api29 variant is
        // also given CameraUtil.cropOutPutUri.
        if(StorageUtil.target()){
            CameraUtil.removeTempImageApi29(SettingMyProfileActivity.this, CameraUtil.cropOutPutUri);
        } else {
            CameraUtil.removeTempImage(SettingMyProfileActivity.this);
        }
    }

    @OnClick({
            R.id.layout_edit_photo,
            R.id.layout_user_nickname,
            R.id.layout_user_message,
            R.id.layout_user_id,
            R.id.layout_logout
    })
    public void onClick(View view) {
        // The other ids listed in the annotation have no case here, so their clicks end without
        // any action.
        switch (view.getId()) {
            case R.id.layout_user_nickname:
                SettingMyNickNameActivity.invoke(this);
                break;
            case R.id.layout_user_id:
                // Opens HybridActivity with this member path instead of a native screen.
                HybridActivity.invokeWithBaseUrl(this, "/member/my/list");
                break;
            case R.id.layout_logout:
                // Logout starts only after the user confirms; the negative button just dismisses
                // the dialog.
                new AlertDialog.Builder(this)
                        .setMessage("로그아웃 하시겠습니까?")
                        .setPositiveButton(R.string.confirm, (dialog, which) -> logout(dialog, which))
                        .setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which)).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: bind needs the inflated layout, and initViews reads the bound views and
        // mTitle.
        setContentView(R.layout.activity_setting_my_profile);
        ButterKnife.bind(this);

        initViews();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Nothing happens unless every requested permission was granted; the upload type is reset
        // to profile first, then the request code picks camera or album.
        if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
            uploadImageType = ProfileImageUpdateManager.UploadImageType.profile;

            if (requestCode == PermissionUtil.PERMISSION_CAMERA) {
                CameraUtil.startCameraActivity(SettingMyProfileActivity.this,
                        CameraUtil.getProfileCameraOptions());
            }
            if (requestCode == PermissionUtil.PERMISSION_ALBUM) {
                CameraUtil.startAlbumActivity(SettingMyProfileActivity.this,
                        CameraUtil.getProfileCameraOptions());
            }
        }
    }

    public void removeCacheFile(){
        // Called from clearAppData on a worker thread; each path is the app cache directory plus a
        // fixed file name, such as <cacheDir>/friend_list.txt.
        FileUtil.removeFileOnly(this, getContext().getCacheDir() + "/allservice.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir() + "/allservice_battlezon.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir() + "/allservice_header.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir() + "/cache_cardView.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir() + "/friend_list.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir() + "/myProfileData.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir() + "/myGameAbilityTransition.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir() + "/myScreenLife.txt");

        FileUtil.removeFileOnly(this, getContext().getCacheDir() + "/myFiveGameScore.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir() + "/myGameAbilityData.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir() + "/myGameBestScore.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir() + "/myGameScoreHistory.txt");

        FileUtil.removeFileOnly(this, getContext().getCacheDir() + "/myGameRoundMap.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir() + "/myRoundCourse.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir() + "/myRoundCourse_round.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir() + "/myRoundCourse_unround.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir() + "/myRoundCourse_popular.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir() + "/myRoundCourse_new.txt");
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
}
