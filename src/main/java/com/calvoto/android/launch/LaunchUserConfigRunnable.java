/*
 * A launch step that fetches the logged-in member's settings and stores four friend-privacy
 * agreement flags in the PrefConfigGolfFriend singleton. run() reports START, builds the Retrofit
 * service and queues the request. The callback applies whatever settings arrived, then reports
 * FINISH. A failed call or an empty body also ends in FINISH, so the launch sequence always moves
 * on.
 */
package com.calvoto.android.launch;

import android.content.Context;

import com.calvoto.android.data.preference.PrefConfigGolfFriend;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.profile.model.UserConfig;
import com.calvoto.android.profile.response.UserConfigResult;
import com.calvoto.gzauthlib.Auth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LaunchUserConfigRunnable extends LaunchRunnable {

    private MobileApiService apiService;
    private Context context;
    private UserConfig userConfig;

    public LaunchUserConfigRunnable(Context context, int runableId, LaunchRunnableListener listener) {
        super(context,runableId, listener);
        this.context = context;
    }

    @Override
    public void run() {
        getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_START);

        // The service is created in run(), so requestUserConfig must not be called before run().
        apiService = ApiClientFactory.getApiBuilder(context).create(MobileApiService.class);
        requestUserConfig();
    }

    private void requestUserConfig() {
        // The member is identified by the userNo from the auth library's stored login info.
        Call<UserConfigResult> call = apiService.getConfigMember(Auth.getLoginUserInfo(getContext()).userNo);
        call.enqueue(new Callback<UserConfigResult>() {
            @Override
            public void onResponse(Call<UserConfigResult> call, Response<UserConfigResult> response) {
                // A response with no body leaves the stored flags unchanged but still reaches
                // FINISH below.
                if (response.body() != null) {
                    userConfig = response.body().results.result.configs;
                    applyUserConfig();
                }
                getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_FINISH);
            }

            @Override
            public void onFailure(Call<UserConfigResult> call, Throwable t) {
                getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_FINISH);
            }
        });
    }

    /**
     * Each agreement is an int where only 1 means agreed; for example friendNameAgreement 1 gives
     * true, and 0 gives false.
     */
    private void applyUserConfig() {
        if (userConfig != null) {
            PrefConfigGolfFriend.INSTANCE.setFriendBirthdayAgreement(userConfig.friendBirthdayAgreement == 1);
            PrefConfigGolfFriend.INSTANCE.setFriendCareerAgreement(userConfig.friendCareerAgreement == 1);
            PrefConfigGolfFriend.INSTANCE.setFriendNameAgreement(userConfig.friendNameAgreement == 1);
            PrefConfigGolfFriend.INSTANCE.setGolfwithAgreement(userConfig.golfwithAgreement == 1);
        }
    }
}
