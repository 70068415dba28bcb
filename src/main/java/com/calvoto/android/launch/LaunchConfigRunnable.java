/*
 * A launch step that fetches the global settings from the mobile API and stores them locally.
 * run() reports START, builds the Retrofit service and queues the request. The callback then
 * copies each server flag into a preference key or into the PrefConfigGolfFriend singleton, and
 * reports FINISH. Every outcome ends in FINISH, whether the body is present, missing or the call
 * fails, so this step never blocks the launch sequence.
 */
package com.calvoto.android.launch;

import android.content.Context;

import com.calvoto.android.data.preference.PrefConfigGolfFriend;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.profile.model.Config;
import com.calvoto.android.profile.response.ConfigResult;
import com.calvoto.android.support.PreferenceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LaunchConfigRunnable extends LaunchRunnable {
    private final int targetType = 1;

    private MobileApiService apiService;
    private Context context;
    private Config config;

    public LaunchConfigRunnable(Context context, int runableId, LaunchRunnableListener listener) {
        super(context,runableId, listener);
        this.context = context;
    }

    @Override
    public void run() {
        getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_START);

        // The service is created here and not in the constructor, so requestConfig depends on
        // run() having set apiService first.
        apiService = ApiClientFactory.getApiBuilder(context).create(MobileApiService.class);
        requestConfig();
    }

    private void requestConfig() {
        Call<ConfigResult> call = apiService.getConfigs();
        call.enqueue(new Callback<ConfigResult>() {
            @Override
            public void onResponse(Call<ConfigResult> call, Response<ConfigResult> response) {
                // A response with no body leaves the stored preferences unchanged but still falls
                // through to FINISH.
                if (response.body() != null) {
                    config = response.body().results.result.configs;
                    applyConfig();
                }
                // FINISH is sent after applyConfig returns, so the listener only sees this step
                // end once the preferences are written.
                getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_FINISH);
            }

            @Override
            public void onFailure(Call<ConfigResult> call, Throwable t) {
                getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_FINISH);
            }
        });
    }

    /**
     * Each server flag is an int, and only the value 1 maps to true; for example bookSync 1 gives
     * true, while 0 or 2 gives false.
     */
    private void applyConfig() {
        if (config != null) {
            PreferenceHelper.putBoolean(getContext(), "pref_book_sync", config.bookSync == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_like", config.likeNotice == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_comment", config.commentNotice == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_content_public", config.contentPublic == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_evnet_notice", config.eventNotice == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_battlezon_notice", config.battlezonNotice == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_friend_request", config.friendRequestNotice == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_giftbox", config.giftboxArrivalNotice == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_id_nick_public", config.idNicknamePublic == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_message_notice", config.messageNotice == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_nasmo", config.nasmoAutoplay == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_ranking", config.rankingPublic == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_club_notice", config.clubNotice == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_round_report_notice", config.roundReportNotice == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_my_round_public", config.ghostPublic == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_my_skill_public", config.skillPublic == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_gf_round", config.ghostRoundNotice == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_gf_like", config.ghostLikeNotice == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_smart_broadcasting", config.broadcastingNotice == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_reservation", config.reservationNotice == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_shaking", config.shakeType == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_g_member_notice", config.membershipNotice == 1);
            // Screen visibility goes to the PrefConfigGolfFriend singleton and not to
            // PreferenceHelper like the flags above.
            PrefConfigGolfFriend.INSTANCE.setScreenPublic(config.screenPublic == 1);


            // bookSyncYn is a string flag compared without case, so both "Y" and "y" set hasToSync
            // to true and any other value sets it to false.
            PrefConfigGolfFriend.INSTANCE.setHasToSync(config.bookSyncYn.equalsIgnoreCase("Y"));
            // autoSync is taken from the same bookSync int as pref_book_sync, so the two always
            // agree after this runs.
            PrefConfigGolfFriend.INSTANCE.setAutoSync(config.bookSync == 1);
        }
    }
}
