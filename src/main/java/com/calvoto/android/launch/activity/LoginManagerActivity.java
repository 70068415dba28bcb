/*
 * Runs the ID and password sign-in screen. After the layout is bound, initViews wires the two text
 * fields so each edit restyles that field's underline and enables the login button only while both
 * fields hold text. The login button sends the trimmed credentials and the last push-messaging
 * token to Auth.authLogin. Its callback either reports the error, or on success opens the splash
 * screen unless the launching intent carried EXTRA_FROM_OTHER_APP. The sign-up and reset-password
 * buttons open web pages in HybridActivity, while the four social layouts open an external URL and
 * close this screen; the activity result is OK after onStart and CANCELED only on Back.
 */
package com.calvoto.android.launch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.launch.LoginSchemeHelper;
import com.calvoto.android.manager.FcmDeviceTokenManager;
import com.calvoto.android.service.CalvotoFirebaseMessagingService;
import com.calvoto.android.ui.activity.SplashActivity;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.AuthUser;
import com.google.android.material.snackbar.Snackbar;

import app.config.UrlConfig;

public class LoginManagerActivity extends BaseActivity2 implements View.OnClickListener {

    private static final String IS_LOGIN_KEY = "isLogin";
    /**
     * Intent extra whose presence, with any value, means another app opened this screen, so a
     * successful login just finishes instead of launching the splash screen.
     */
    public static final String EXTRA_FROM_OTHER_APP = "extra_other_app";

    @BindView(R.id.layout)
    CoordinatorLayout mLayout;

    @BindView(R.id.edit_id)
    EditText mEtId;
    @BindView(R.id.edit_pw)
    EditText mEtPw;

    @BindView(R.id.edit_id_underline)
    LinearLayout mLineId;
    @BindView(R.id.edit_pw_underline)
    LinearLayout mLinePw;

    @BindView(R.id.btn_login)
    TextView mBtnLogin;

    @BindView(R.id.btn_new)
    TextView mBtnNew;

    @BindView(R.id.btn_find_pw)
    TextView mBtnFindPW;

    Context context;

    /**
     * Builds the intent that opens this screen; FLAG_ACTIVITY_NO_USER_ACTION stops the activity
     * being left from getting its user-leave-hint callback for this launch.
     */
    public static Intent getInvokeActivity(Context context) {
        Intent intent = new Intent(context, LoginManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        return intent;
    }

    /**
     * Enables the login button only when both fields are non-empty, e.g. ID "a" with an empty
     * password disables it; called after every edit in either field.
     */
    private boolean updateLoginButton() {
        if (mEtPw.getText().length() > 0 && mEtId.getText().length() > 0) {
            mBtnLogin.setEnabled(true);
            return true;
        } else {
            mBtnLogin.setEnabled(false);
            return false;
        }
    }

    private void initViews() {
        // Kept for showSnackBar, which inflates its custom view with this context.
        context = this;

        mBtnLogin.setOnClickListener(this);
        mBtnNew.setOnClickListener(this);
        mBtnFindPW.setOnClickListener(this);

        // getLayoutParams returns the view's own params object, so the active and inactive
        // variables for each underline point to the same instance; each branch rewrites its height
        // and reapplies it.
        RelativeLayout.LayoutParams idActiveLp = ((RelativeLayout.LayoutParams) mLineId.getLayoutParams());
        RelativeLayout.LayoutParams idInactiveLp = ((RelativeLayout.LayoutParams) mLineId.getLayoutParams());

        RelativeLayout.LayoutParams pwActiveLp = ((RelativeLayout.LayoutParams) mLinePw.getLayoutParams());
        RelativeLayout.LayoutParams pwInactiveLp = ((RelativeLayout.LayoutParams) mLinePw.getLayoutParams());

        mEtId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing the first character makes the underline 2 px tall with the enabled
                // colour, and clearing the field back to zero characters returns it to 1 px with
                // the disabled colour. Length is never negative, so one branch always runs.
                if (mEtId.getText().length() > 0) {
                    mLineId.setBackgroundResource(R.color.login_idpw_underline_enable_color);
                    idActiveLp.height = 2;
                    mLineId.setLayoutParams(idActiveLp);
                } else if (mEtId.getText().length() == 0) {
                    mLineId.setBackgroundResource(R.color.login_idpw_underline_disable_color);
                    idInactiveLp.height = 1;
                    mLineId.setLayoutParams(idInactiveLp);
                }

                updateLoginButton();
            }
        });


        // Hiding the keyboard when the field loses focus keeps it from staying open over the form.
        mEtId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean status) {
                if (!status) {
                    hideKeyboard(view);
                }
            }
        });


        mEtPw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same underline rule as the ID field: 2 px and the enabled colour while
                // non-empty, 1 px and the disabled colour when empty.
                if (mEtPw.getText().length() > 0) {
                    mLinePw.setBackgroundResource(R.color.login_idpw_underline_enable_color);
                    pwActiveLp.height = 2;
                    mLinePw.setLayoutParams(pwActiveLp);
                } else if (mEtPw.getText().length() == 0) {
                    mLinePw.setBackgroundResource(R.color.login_idpw_underline_disable_color);
                    pwInactiveLp.height = 1;
                    mLinePw.setLayoutParams(pwInactiveLp);
                }

                updateLoginButton();
            }
        });

        mEtPw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean status) {
                if (!status) {
                    hideKeyboard(view);
                }
            }
        });

    }

    /**
     * Hides the soft keyboard attached to the given view's window, and skips the call when the
     * input method manager reports no active input.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private boolean showSnackBar(String msg) {
        // The snackbar is created with empty text and its default text view is hidden. The message
        // is shown instead in a custom layout inserted at index 0 of the snackbar view, and the
        // method always returns false.
        Snackbar snackbar = Snackbar.make(mLayout, "", Snackbar.LENGTH_SHORT);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = (TextView) layout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        layout.setForegroundGravity(Gravity.CENTER);
        Log.d("SnackBar", "showSnackBar: " + msg);
        View view = LayoutInflater.from(context).inflate(R.layout.view_login_bottom_snackbar, null);
        TextView text = (TextView) view.findViewById(R.id.tv_msg);
        text.setText(msg);
        layout.addView(view, 0);
        snackbar.show();

        return false;
    }

    @Override
    public void onBackPressed() {
        // Back is the only path here that reports CANCELED to a caller; every other finish keeps
        // the OK set in onStart.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.btn_login:
                //로그인 클릭
                hideKeyboard(mEtPw);
                // A missing push token is sent as an empty string rather than null.
                String newToken = FcmDeviceTokenManager.INSTANCE.getLastToken();
                if(newToken == null) newToken = "";
                // Both fields are trimmed, so leading or trailing spaces in the ID or password are
                // never sent.
                Auth.authLogin(context,
                        mEtId.getText().toString().trim(),
                        mEtPw.getText().toString().trim(),
                        newToken,
                        "dotcom",
                        UrlConfig.SERVER_TARGET, new Auth.onAuthLoginResultListener() {
                            @Override
                            public void onAuthLoginResultListener(boolean error, String msg, AuthUser user, int errorCode) {
                                // For a dormant account or one needing phone re-verification, the
                                // screen shows a toast and closes with the result still OK. Any
                                // other error keeps the screen open and shows the server message
                                // in the custom snackbar.
                                if (error) {
                                    switch (errorCode) {
                                        case Auth.MEMBER_RESULT_NOT_ACTIVATE:
                                            Toast.makeText(getApplicationContext(), "휴면 계정입니다.", Toast.LENGTH_SHORT).show();
                                            finish();
                                            break;
                                        case Auth.MEMBER_RESULT_MODIFY_PHONE_NUMBER:
                                            Toast.makeText(getApplicationContext(), "휴대폰 번호 인증이 필요합니다.", Toast.LENGTH_SHORT).show();
                                            finish();
                                            break;
                                        default:
                                            showSnackBar(msg);
                                    }
                                } else {
                                    // 다른 앱에서 호출된 경우가 아니면 스플래시로 이동
                                    if (getIntent().hasExtra(EXTRA_FROM_OTHER_APP) == false) {
                                        // Refreshes the push token registration after a successful
                                        // login, before moving on.
                                        CalvotoFirebaseMessagingService.Companion.checkFcmTokenWithUpdate();

                                        SplashActivity.invoke(getContext(), getIntent().getData());
                                        overridePendingTransition(R.anim.anim_splash_cross_in, R.anim.anim_splash_cross_out);
                                    }
                                    // Runs for both launch sources, so a login started from
                                    // another app simply returns to that app.
                                    finish();
                                }
                            }
                        });
                break;
            case R.id.btn_new:
                //회원가입 클릭
                Uri uri = Auth.getRegistUri(this, UrlConfig.SERVER_TARGET, "dotcom");
                HybridActivity.invokeWithTitle(LoginManagerActivity.this, uri.toString(), "회원가입");


                break;
            case R.id.btn_find_pw:
                //비밀번호 재설정 클릭
                HybridActivity.invokeWithBaseUrl(LoginManagerActivity.this, "/member/reissue/pw/confirm");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must come before ButterKnife.bind, and bind before initViews; otherwise
        // the bound view fields are still null when the listeners are wired.
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        initViews();


        // Lets the window extend past the screen edges, e.g. under the status and navigation bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the login callback read the extras and data of the
        // newest launch, not the first one.
        setIntent(intent);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets OK each time the screen becomes visible, so any finish other than Back reports OK.
        setResult(Activity.RESULT_OK);
    }

    /**
     * Bound through ButterKnife to the four social sign-in layouts; each case maps its view id to
     * a provider name for LoginSchemeHelper.
     */
    @OnClick({R.id.layout_naver, R.id.layout_facebook, R.id.layout_google, R.id.layout_apple})
    public void simpleRegister(View view) {
        String targetName = null;

        switch (view.getId()) {
            case R.id.layout_naver:
                targetName = "naver";
                break;
            case R.id.layout_facebook:
                targetName = "facebook";
                break;
            case R.id.layout_google:
                targetName = "google";
                break;
            case R.id.layout_apple:
                targetName = "apple";
                break;
        }

        // targetName stays null only for an id outside the four bound ones. The resulting URL
        // opens in whichever external app handles ACTION_VIEW, and this screen finishes at once
        // with result OK.
        String url = LoginSchemeHelper.getInstance().requestUrl(targetName);
        Intent openAuthIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(openAuthIntent);
        finish();
    }

}
