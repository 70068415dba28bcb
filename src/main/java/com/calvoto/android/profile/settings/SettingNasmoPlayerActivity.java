/*
 * Shows a two-row choice, "always" or "wifi", and marks the current one by which check icon is
 * visible. On start the choice comes from the local preference pref_nasmo, where true means always
 * and the default is false. Tapping a row sends setConfigs with nasmoAutoplay set to 1 or 0. The
 * icons and pref_nasmo change only after the server answers with result code "1". A rejected or
 * failed request therefore leaves both the screen and the stored value unchanged, so the
 * preference always holds the last value the server confirmed.
 */
package com.calvoto.android.profile.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.network.response.ApiPatchCommonResult;
import com.calvoto.android.support.PreferenceHelper;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingNasmoPlayerActivity extends BaseActivity2 implements View.OnClickListener {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindString(R.string.title_setting_nasmo)
    String mTtitle;

    @BindView(R.id.layout_always)
    LinearLayout mLayoutAlways;

    @BindView(R.id.layout_wifi)
    LinearLayout mLayoutWifi;

    @BindView(R.id.iv_always)
    ImageView mIvAlways;

    @BindView(R.id.iv_wifi)
    ImageView mIvWifi;

    private Context mContext;
    private MobileApiService mApiService;

    /**
     * Values sent as nasmoAutoplay: the wifi row sends 0 and the always row sends 1, matching the
     * false and true later stored in pref_nasmo.
     */
    private final int wifiMode = 0;
    private final int alwaysMode = 1;

    public static void invoke(Context ctx){
        ctx.startActivity(new Intent(ctx, SettingNasmoPlayerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_nasmo_player);
        mApiService = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);
        // Binding has to run after setContentView, so the views exist, and before initViews, which
        // uses the bound views and the title.
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews(){
        setToolbar(mToolbar, mTtitle, false);
        // mContext is set here, before applyStoredSetting reads preferences with it. Reading
        // preferences before this line would pass a null context.
        mContext = this;

        mLayoutAlways.setOnClickListener(this);
        mLayoutWifi.setOnClickListener(this);
        applyStoredSetting();

    }

    private void applyStoredSetting(){
        // With no stored value the default is false, so a first run shows the wifi row selected.
        boolean nasmo = PreferenceHelper.getBoolean(mContext, "pref_nasmo", false);
        updateAutoplayIcons(nasmo);
    }

    private void updateAutoplayIcons(boolean isAlways){
        // A delayed transition on each row animates the icon visibility swap inside it.
        TransitionManager.beginDelayedTransition(mLayoutAlways);
        TransitionManager.beginDelayedTransition(mLayoutWifi);
        if(isAlways){
            mIvAlways.setVisibility(View.VISIBLE);
            mIvWifi.setVisibility(View.INVISIBLE);
        }
        else {
            mIvAlways.setVisibility(View.INVISIBLE);
            mIvWifi.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(final View view) {
        // Only the two rows have this listener, so exactly one key is put into the map.
        HashMap<String, Object> params = new HashMap<>();
        switch (view.getId()){
            case R.id.layout_always:
                params.put("nasmoAutoplay", alwaysMode);
                break;

            case R.id.layout_wifi:
                params.put("nasmoAutoplay", wifiMode);
                break;
        }
        mApiService.setConfigs(params).enqueue(new Callback<ApiPatchCommonResult>() {
            @Override
            public void onResponse(Call<ApiPatchCommonResult> call, Response<ApiPatchCommonResult> response) {
                // A null body, which Retrofit gives for non-2xx responses, or any code other than
                // "1" is ignored.
                if(response.body() != null && response.body().results.result.code.equalsIgnoreCase("1")){
                    // The captured view decides what is applied. For example, a successful tap on
                    // layout_wifi shows the wifi icon and stores false.
                    switch (view.getId()){
                        case R.id.layout_always:
                            updateAutoplayIcons(true);
                            PreferenceHelper.putBoolean(mContext, "pref_nasmo", true);
                            break;
                        case R.id.layout_wifi:
                            updateAutoplayIcons(false);
                            PreferenceHelper.putBoolean(mContext, "pref_nasmo", false);
                            break;

                    }
                }
            }

            // On a network failure the icons and the preference stay as they were.
            @Override
            public void onFailure(Call<ApiPatchCommonResult> call, Throwable t) {

            }
        });
    }
}
