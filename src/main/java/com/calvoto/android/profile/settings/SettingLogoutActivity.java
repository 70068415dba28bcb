/*
 * Shows the logged-in user id with two actions: a logout row and a button that opens the
 * member-info edit page in HybridActivity. Logout asks the auth library to sign out. When the
 * library calls back, whether or not it failed, the login screen is relaunched as a fresh task and
 * this screen finishes. Stored data is then cleared on a background thread in a fixed order:
 * manager data, cache files, then smart-login state. onCreate must bind views before initViews,
 * which dereferences every bound field.
 */
package com.calvoto.android.profile.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.launch.activity.LoginManagerActivity;
import com.calvoto.android.manager.FeedManager;
import com.calvoto.android.ui.golffriend.manager.FriendListManager;
import com.calvoto.android.ui.golffriend.manager.MyInfoManager;
import com.calvoto.android.ui.smartlogin.PrefSmartLogin;
import com.calvoto.android.ui.smartlogin.SmartLoginInputErrorTimeManager;
import com.calvoto.gzauthlib.Auth;

import app.config.UrlConfig;
import app.file.FileUtil;

public class SettingLogoutActivity extends BaseActivity2 {
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindView(R.id.tv_user_id)
    TextView mTvUserId;

    @BindView(R.id.layout_logout)
    FrameLayout mLayoutLogout;

    @BindView(R.id.btn_modify)
    RelativeLayout mLayoutModify;

    //스트링값들
    @BindString(R.string.logout)
    String mTitle;


    /**
     * Runs after ButterKnife.bind, so all four bound views and mTitle are already set here.
     */
    private void initViews(){
        setToolbar(mToolbar, mTitle, false);

        mTvUserId.setText(Auth.getLoginUserInfo(getContext()).userId);

        mLayoutLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback's isError flag is never read, so the user is sent to the login
                // screen even when logout reports an error.
                Auth.authLogout(getContext(), new Auth.onAuthLogoutResultListener() {
                    @Override
                    public void onAuthLogoutResultListener(boolean isError) {
                        Intent i = LoginManagerActivity.getInvokeActivity(getContext());
                        // CLEAR_TASK together with NEW_TASK removes every activity in the current
                        // task before the login screen starts, so Back cannot return to the
                        // signed-in screens.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        // Finishing happens before clean-up starts. The worker thread keeps this
                        // activity as its outer instance until it completes.
                        SettingLogoutActivity.this.finish();

                        // 로그아웃버튼 클릭시 데이터 초기화
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    removeData();
                                    removeCacheFile();  //캐시파일...
                                    resetSmartLoginState();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }
                }, UrlConfig.SERVER_TARGET, "dotcom");

            }
        });

        mLayoutModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HybridActivity.invokeWithBaseUrl(getContext(), "/member/edit/userinfo");
            }
        });
    }

    private void resetSmartLoginState() {
        // Both steps reset state held by shared singletons that outlive this activity: any running
        // input-error repeat timer is cancelled and the stored start timestamp goes back to zero.
        SmartLoginInputErrorTimeManager.Companion.inputErrorRepeatTimerCancel();
        PrefSmartLogin.INSTANCE.setStartTimeStamp(0L);
    }

    public static void invoke(Context context) {
        // No extras are passed; the screen reads everything it shows from Auth.
        Intent i = new Intent(context, SettingLogoutActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_logout);
        ButterKnife.bind(this);

        initViews();
    }

    public void removeCacheFile(){
        // Deletes eighteen fixed files, each path formed by appending a slash and a file name to
        // the cache directory. A new cache file that must not survive logout has to be added to
        // this list.
        FileUtil.removeFileOnly(this, getContext().getCacheDir()+"/allservice.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir()+"/allservice_battlezon.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir()+"/allservice_header.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir()+"/cache_cardView.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir()+"/friend_list.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir()+"/myProfileData.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir()+"/myGameAbilityTransition.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir()+"/myScreenLife.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir()+"/myFiveGameScore.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir()+"/myGameAbilityData.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir()+"/myGameBestScore.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir()+"/myGameScoreHistory.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir()+"/myGameRoundMap.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir()+"/myRoundCourse.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir()+"/myRoundCourse_round.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir()+"/myRoundCourse_unround.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir()+"/myRoundCourse_popular.txt");
        FileUtil.removeFileOnly(this, getContext().getCacheDir()+"/myRoundCourse_new.txt");
    }

    /**
     * Overrides the base activity's hook. During logout it is called from the worker thread, so
     * the three managers' removeAllData calls run off the main thread through their singleton
     * instances.
     */
    @Override
    public void removeData() {
        FeedManager.getInstance(getContext()).removeAllData();          //sns
        FriendListManager.Companion.getInstance(getContext()).removeAllData();  //golffriend/friend
        MyInfoManager.Companion.getInstance(getContext()).removeAllData();
    }
}
