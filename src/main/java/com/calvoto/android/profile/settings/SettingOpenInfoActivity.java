/*
 * Shows three switches that set whether the ranking, the ID/nickname and the skill are public.
 * Each time the screen resumes, the switches are restored from pref_ranking, pref_id_nick_public
 * and pref_my_skill_public, which default to off. Every toggle marks the result as changed, then
 * sends setConfigs with the matching key set to 1 or 0. When any response comes back, the new
 * state is written to its preference, whatever the server's result code. After a network failure
 * nothing is stored, so the next onResume puts the switch back to its stored state.
 */
package com.calvoto.android.profile.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.main.activity.MainActivity;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.network.response.ApiPatchCommonResult;
import com.calvoto.android.support.PreferenceHelper;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingOpenInfoActivity extends BaseActivity2 implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindString(R.string.title_setting_openinfo)
    String mTitle;

    @BindView(R.id.sw_ranking)
    SwitchCompat mSwRanking;

    @BindView(R.id.sw_nick)
    SwitchCompat mSwNick;

    @BindView(R.id.sw_my_skill)
    SwitchCompat mSwMySkill;

    private Context mContext;
    private MobileApiService mApiService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_openinfo);
        mApiService = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);
        // Binding has to run after setContentView and before initViews, which attaches listeners
        // to the bound switches.
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restoring in onResume rereads the preferences every time the screen comes back to the
        // front. The listeners are already attached by then, so a stored value that differs from a
        // switch's current state fires onCheckedChanged and sends a request.
        restoreSwitches();
    }

    private void restoreSwitches(){
        mSwRanking.setChecked(PreferenceHelper.getBoolean(mContext, "pref_ranking", false));
        mSwNick.setChecked(PreferenceHelper.getBoolean(mContext, "pref_id_nick_public", false));
        mSwMySkill.setChecked(PreferenceHelper.getBoolean(mContext, "pref_my_skill_public", false));
    }

    private void initViews(){
        setToolbar(mToolbar, mTitle, false);
        // mContext is set during onCreate, before onResume's restoreSwitches reads preferences
        // with it.
        mContext = this;

        mSwRanking.setOnCheckedChangeListener(this);
        mSwNick.setOnCheckedChangeListener(this);
        mSwMySkill.setOnCheckedChangeListener(this);
    }

    public static void invoke(Context ctx){
        ctx.startActivity(new Intent(ctx, SettingOpenInfoActivity.class));
    }

    /**
     * ctx has to be a MainActivity, or the cast throws ClassCastException. The result is delivered
     * to that activity with request code rq.
     */
    public static void invokeForResult(Context ctx, int rq){
        Intent intent = new Intent(ctx, SettingOpenInfoActivity.class);
        ((MainActivity)ctx).startActivityForResult(intent, rq);
    }

    /**
     * Runs on every toggle, before the request is made, so the caller gets RESULT_OK even if the
     * request then fails. The pref_ranking_changed flag is set to true and is never cleared here.
     */
    private void setResult(){
        setResult(RESULT_OK, new Intent());
        PreferenceHelper.putBoolean(getContext(), "pref_ranking_changed", true);
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        HashMap<String, Object> map = new HashMap<>();
        setResult();
        switch (buttonView.getId()){
            case R.id.sw_ranking:
                // For example, turning sw_nick on sends {idNicknamePublic: 1}; turning it off
                // sends 0.
                map.put("rankingPublic", (isChecked ? 1 : 0));
                break;
            case R.id.sw_nick:
                map.put("idNicknamePublic", (isChecked ? 1 : 0));
                break;
            case R.id.sw_my_skill:
                map.put("skillPublic", (isChecked ? 1 : 0));
                break;
        }

        mApiService.setConfigs(map).enqueue(new Callback<ApiPatchCommonResult>() {
            @Override
            public void onResponse(Call<ApiPatchCommonResult> call, Response<ApiPatchCommonResult> response) {
                // Logs the body's codeMessage, or the HTTP status when there is no body.
                Log.d("setConfig", "onResponse: " + (response.body() != null ? response.body().codeMessage : response.code()));
                // The new state is saved on any response, including error statuses and null
                // bodies; no result code is checked here.
                switch (buttonView.getId()){
                    case R.id.sw_ranking:
                        PreferenceHelper.putBoolean(getContext(), "pref_ranking", isChecked);
                        break;
                    case R.id.sw_nick:
                        PreferenceHelper.putBoolean(getContext(), "pref_id_nick_public", isChecked);
                        break;
                    case R.id.sw_my_skill:
                        PreferenceHelper.putBoolean(getContext(), "pref_my_skill_public", isChecked);
                        break;
                }
            }

            // On a network failure the preference is not updated.
            @Override
            public void onFailure(Call<ApiPatchCommonResult> call, Throwable t) {

            }
        });
    }
}
