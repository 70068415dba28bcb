/*
 * Shows one switch for the shake setting, kept in step with the server field shakeType and the
 * local key pref_shaking. It follows the same flow as the push settings screen: onCreate fetches
 * the config, a non-null body updates pref_shaking, and either callback then sets the switch and
 * attaches its listener. A toggle sends shakeType as 1 or 0, and stores the new state locally only
 * when the server answers with code "1".
 */
package com.calvoto.android.profile.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.network.response.ApiPatchCommonResult;
import com.calvoto.android.profile.model.Config;
import com.calvoto.android.profile.response.ConfigResult;
import com.calvoto.android.support.PreferenceHelper;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingShakingActivity extends BaseActivity2 implements CompoundButton.OnCheckedChangeListener {
    //send Api :: 0 == false , 1 == true
    private final int enabledValue = 1;
    private final int disabledValue = 0;

    /**
     * Holds the last non-null fetched config. Only its shakeType field is read here.
     */
    private Config config;
    private Context context;
    private MobileApiService apiService;

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.setting_shaking_sw)
    SwitchCompat mShakingSW;

    @BindString(R.string.title_setting_shaking)
    String mTitle;

    public static void invoke(Context ctx) {
        ctx.startActivity(new Intent(ctx, SettingShakingActivity.class));
    }

    /**
     * The switch defaults to on when pref_shaking has never been written, unlike the push
     * switches, which default to off. The listener is attached after setChecked, so restoring the
     * state sends no request.
     */
    private void initViews() {
        // Set initial states from preferences (either from DB or local)
        mShakingSW.setChecked(PreferenceHelper.getBoolean( context, "pref_shaking", true /*defValue*/ ));

        // Bind listeners
        mShakingSW.setOnCheckedChangeListener(this);
    }

    /**
     * A null body or a failed request leaves pref_shaking as it was, so the switch then shows the
     * stored value or the default of on.
     */
    private void fetchConfig() {
        apiService.getConfigs().enqueue(new Callback<ConfigResult>() {
            @Override
            public void onResponse(Call<ConfigResult> call, Response<ConfigResult> response) {
                if (response.body() != null) {
                    config = response.body().results.result.configs;

                    // DB 데이터가 있으면 로컬 SP도 갱신
                    saveConfigToPrefs();
                }
                initViews();
            }

            @Override
            public void onFailure(Call<ConfigResult> call, Throwable t) {
                initViews();
            }
        });
    }

    /**
     * 넘겨받은 데이터를 SharedPreferences에 값을 저장하는 매소드
     */
    private void saveConfigToPrefs() {
        // A shakeType of 1 stores true; 0 or any other value stores false.
        if (config != null) {
            PreferenceHelper.putBoolean(getContext(), "pref_shaking", config.shakeType == 1);
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Only the shaking switch adds the shakeType entry. For any other id, the map stays empty.
        HashMap config = new HashMap<>();

        if( buttonView.getId() == R.id.setting_shaking_sw )
            config.put("shakeType", isChecked ? enabledValue : disabledValue );

        apiService.setConfigs(config).enqueue(new Callback<ApiPatchCommonResult>() {
            @Override
            public void onResponse(Call<ApiPatchCommonResult> call, Response<ApiPatchCommonResult> response) {
                ApiPatchCommonResult result = response.body();
                // The id is checked again inside the callback, so only the shaking switch's
                // confirmed result reaches pref_shaking. A rejected or failed request leaves the
                // stored value unchanged.
                if( result != null && result.results.result.code.equalsIgnoreCase( "1" ) && buttonView.getId() == R.id.setting_shaking_sw ) {
                    PreferenceHelper.putBoolean(context, "pref_shaking", isChecked);
                }
            }

            @Override
            public void onFailure(Call<ApiPatchCommonResult> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_shaking);
        apiService = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);
        ButterKnife.bind(this);
        setToolbar(mToolbar, mTitle, false);

        // Assigned before fetchConfig, because initViews and the toggle callback read and write
        // pref_shaking through this field.
        context = this;

        fetchConfig();
    }
}
