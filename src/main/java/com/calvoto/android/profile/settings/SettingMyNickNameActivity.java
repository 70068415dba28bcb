/*
 * Lets the user change their nickname. The current nickname from the auth record is loaded into
 * the field and remembered. A text watcher enables the confirm action only when the field is
 * non-empty and differs from that original. Confirm validates the trimmed text locally, sends user
 * id, user number and nickname to the nickname-change API, and maps the returned result code to a
 * toast. On success it writes the new name to the auth record, the auth user name and
 * MyInfoManager, then closes; the header colors and logo depend on a membership flag read from
 * preferences.
 */
package com.calvoto.android.profile.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.ActionView;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.profile.settings.response.CellPhoneRawResult;
import com.calvoto.android.support.PreferenceHelper;
import com.calvoto.android.ui.golffriend.manager.MyInfoManager;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.AuthUser;
import com.calvoto.ultronmodule.util.Log;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingMyNickNameActivity extends BaseActivity2 implements TextWatcher {
    /**
     * Result codes read from the response's retCode. Any code not listed in the switch shows the
     * generic error toast, the same message as CHANGE_NICKNAME_REQUEST_FAIL.
     */
    public static final int CHANGE_NICKNAME_REQUEST_SUCCESS = 21000;		//	변경 성공
    public static final int CHANGE_NICKNAME_REQUEST_ERR_INVALID_PARAM= 22003;				//  파라메터 문제가 있음
    public static final int CHANGE_NICKNAME_REQUEST_ERR_IMPOSSIBLE_NICK= 21013;	//  부적격.불가능한 닉네임
    public static final int CHANGE_NICKNAME_REQUEST_ERR_POINT = 23010;				//	포인트 부족
    public static final int CHANGE_NICKNAME_REQUEST_FAIL = 23011; //기타오류
    public static final int CHANGE_NICKNAME_REQUEST_ONCE_WEEK = 23012; //일주일 한번 수정!

    /**
     * Confirm action in the toolbar. It is created in initViews before the text listener is
     * registered, since afterTextChanged calls setEnabled on it.
     */
    private ActionView actionButton;

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindView(R.id.edit_nickname)
    EditText mEtNickName;

    @BindView(R.id.btn_clear)
    Button mBtnClear;

    @BindView(R.id.activity_setting_my_nick_g_memever)
    ImageView mGmemberLogo;


    // gmember color...
    @BindView(R.id.activity_setting_my_nick_top_layout)
    FrameLayout mTopLayout;
    @BindView(R.id.activity_setting_my_nick_top_layout_text_img)
    ImageView mTopLayoutTextImg;
    @BindView(R.id.activity_setting_my_nick_edit_nickname_input_desc)
    TextView mInputDesc;

    //스트링값들
    @BindString(R.string.title_setting_my_nick_setting)
    String mTitle;

    /**
     * Computed once in initViews from preferences and used only to choose the header styling.
     */
    private boolean isGMember = false;
    /**
     * Nickname at screen open, compared with the field text to decide whether confirm is enabled.
     * It is not reassigned after initViews.
     */
    private String originalNickName;

    private void requestChangeNickName() {
        // Validation sees the trimmed text, so leading and trailing spaces are removed before the
        // space check. A rejected name shows a toast and sends no request.
        if (!isValidNickName(mEtNickName.getText().toString().trim())) {
            Toast.makeText(getContext(), getString(R.string.str_setting_nickname_disable), Toast.LENGTH_SHORT).show();
            return;
        }


        // Request fields keyed by the API's parameter names. The nickname is trimmed the same way
        // as in validation.
        HashMap map = new HashMap();
        map.put("usrId", Auth.getLoginUserInfo(getContext()).userId);
        map.put("usrNo", Auth.getLoginUserInfo(getContext()).userNo);
        map.put("usrNickName", mEtNickName.getText().toString().trim());

        // enqueue runs the request asynchronously, and Retrofit on Android delivers the callback
        // on the main thread, so the toasts and finish below run on the UI thread.
        MobileApiService service = ApiClientFactory.getPastApiBuilder(getContext()).create(MobileApiService.class);
        service.changeNickName(map).enqueue(new Callback<CellPhoneRawResult>() {
            @Override
            public void onResponse(Call<CellPhoneRawResult> call, Response<CellPhoneRawResult> response) {
                // A missing body, as Retrofit gives for an unsuccessful HTTP status, gets the
                // generic error toast and changes nothing.
                if (response.body() == null) {
                    Toast.makeText(getContext(), getString(R.string.str_nickname_result_message_err), Toast.LENGTH_SHORT).show();
                    return;
                }
                // For example, a retCode of 23010 shows the point-shortage message and keeps the
                // screen open. Only 21000 stores the name and closes the screen.
                int retCode = response.body().results.result.retCode;
                switch(retCode){
                    case CHANGE_NICKNAME_REQUEST_ERR_POINT:
                        Toast.makeText(getContext(), getString(R.string.str_nickname_result_message_err_gpoint), Toast.LENGTH_SHORT).show();
                        break;
                    case CHANGE_NICKNAME_REQUEST_ERR_IMPOSSIBLE_NICK:
                        Toast.makeText(getContext(), getString(R.string.str_nickname_result_message_err_impossible_name), Toast.LENGTH_SHORT).show();
                        break;
                    case CHANGE_NICKNAME_REQUEST_ERR_INVALID_PARAM:
                        Toast.makeText(getContext(), getString(R.string.str_nickname_result_message_err_invalid_param), Toast.LENGTH_SHORT).show();
                        break;
                    case CHANGE_NICKNAME_REQUEST_SUCCESS:
                        Toast.makeText(getContext(), getString(R.string.str_nickname_result_message_success), Toast.LENGTH_SHORT).show();
                        //업데이트해야함
                        AuthUser user = Auth.getLoginUserInfo(getContext());
                        user.nickName = mEtNickName.getText().toString();
                        Auth.setLoginUserInfo(getContext(), user);
                        Auth.setUserName(SettingMyNickNameActivity.this, mEtNickName.getText().toString());

                        //myInfoManager usrNickName 바꾸기
                        MyInfoManager.Companion.getInstance(SettingMyNickNameActivity.this).setMyNickName(mEtNickName.getText().toString());
                        // Finishing only on success leaves the field editable after every error
                        // code.
                        finish();
                        break;
                    case CHANGE_NICKNAME_REQUEST_ONCE_WEEK:
                        Toast.makeText(getContext(), getString(R.string.str_nickname_result_message_err_once_week), Toast.LENGTH_SHORT).show();
                        break;
                    case CHANGE_NICKNAME_REQUEST_FAIL:
                    default:
                        Toast.makeText(getContext(), getString(R.string.str_nickname_result_message_err), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
            @Override
            public void onFailure(Call<CellPhoneRawResult> call, Throwable t) {
            }
        });
    }

    private void initViews() {
        setToolbar(mToolbar, "", false);
        // The returned view gates submission. It starts disabled and is enabled only by
        // afterTextChanged.
        actionButton = addActionBarButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestChangeNickName();
            }
        });

        actionButton.setEnabled(false);
        // gmember check..
        isGMember = gMemberStateSetting();
        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtNickName.setText("");
            }
        });

        try {
            String nickname = Auth.getLoginUserInfo(getContext()).nickName;
            originalNickName = nickname;
            // The watcher is registered before setText, so the setText below fires
            // afterTextChanged. That call sees the original name and keeps confirm disabled.
            mEtNickName.addTextChangedListener(this);
            if (nickname != null && nickname.length() > 0) {
                mEtNickName.setText(nickname);
                // The cursor moves to the end only if the field holds exactly the stored name. If
                // an input filter had shortened it, nickname.length() would point past the end and
                // setSelection would throw.
                if (mEtNickName.getText().toString().equals(nickname)) {
                    mEtNickName.setSelection(nickname.length());
                }
            }
        } catch (Throwable e) {
            // An exception while loading the stored name is only logged. The field then keeps
            // whatever text it had, and confirm stays disabled unless the text changes.
            e.printStackTrace();
        }


        // Members get the membership gradient, the membership header image and a white input
        // description. Everyone else gets the normal gradient, the normal image and a dark text
        // color.
        if (isGMember) {
            mTopLayout.setBackground(getDrawable(R.drawable.bg_gradient_membership));
            mTopLayoutTextImg.setBackground(getDrawable(R.drawable.memo_or_g));


            //text color
            mInputDesc.setTextColor(Color.parseColor("#ffffff"));

        } else {

            mTopLayout.setBackground(getDrawable(R.drawable.bg_gradient_normal));
            mTopLayoutTextImg.setBackground(getDrawable(R.drawable.memo_or));

            //text color
            mInputDesc.setTextColor(Color.parseColor("#252525"));
        }
    }

    public static void invoke(Context context) {
        // No extras; everything shown comes from Auth and preferences.
        Intent i = new Intent(context, SettingMyNickNameActivity.class);

        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_my_nick_name);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Only logs the text before each change; no state is updated here.
        Log.d("beforeTextChanged = " + charSequence);

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Example with original "golfer": clearing the field hides the clear button and disables
        // confirm. Typing "golfer" shows the clear button but keeps confirm disabled, and
        // "golfer1" enables confirm.
        String changedNickName = mEtNickName.getText().toString();
        if (mEtNickName.getText().length() == 0) {
            mBtnClear.setVisibility(View.INVISIBLE);
            mBtnClear.setClickable(false);
            actionButton.setEnabled(false);
        } else {
            mBtnClear.setVisibility(View.VISIBLE);
            mBtnClear.setClickable(true);

            if (changedNickName != null) {
                try {
                    if (changedNickName.length() > 0) {
                        // A null originalNickName never equals the typed text, so confirm is
                        // enabled.
                        if (changedNickName.equals(originalNickName)) {
                            actionButton.setEnabled(false);
                        } else {
                            actionButton.setEnabled(true);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }
    }



    /**
     * Rejects names containing a space, a backslash, a single or double quote, or either form of
     * the won sign. It also rejects names that encode to exactly one byte in the platform default
     * charset (UTF-8 on Android): "a" fails, while "ab" or one Hangul syllable (three bytes)
     * passes.
     */
    protected boolean isValidNickName(String nickName) {
        if (nickName.contains(" ")    // 공백
                || nickName.contains("\\")  // 역슬래시
                || nickName.contains("'")   // 작은 따옴표.
                || nickName.contains("\"")  // 큰 따옴표.
                || nickName.contains("₩")  // 원화부호.
                || nickName.contains("￦")   // 원화부호.
                || nickName.getBytes().length == 1      // 1바이트
                ) {
            return false;
        }
        return true;
    }

    // gmember
    public boolean gMemberStateSetting() {
        // Reads the "pref_g_member" flag, which defaults to false when unset. The membership logo
        // is shown only when the flag is true, and the same flag is returned.
        boolean gMember = PreferenceHelper.getBoolean(this, "pref_g_member", false);
        if (gMember){
            mGmemberLogo.setVisibility(View.VISIBLE);
        }else{
            mGmemberLogo.setVisibility(View.GONE);
        }
        return gMember;
    }

}
