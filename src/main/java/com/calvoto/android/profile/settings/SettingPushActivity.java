/*
 * Shows a screen of twelve notification switches, each tied to one server config field and one
 * local preference key. onCreate builds the API service, binds the views and fetches the full
 * config. A non-null reply body is copied into preferences, including fields that have no switch
 * on this screen. Whether the fetch succeeds or fails, the switches are then set from preferences
 * and their listeners attached. Each toggle sends a one-field map to the server, and the new state
 * is written to the matching preference only when the server replies with code "1".
 */
package com.calvoto.android.profile.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Toast;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingPushActivity extends BaseActivity2 implements CompoundButton.OnCheckedChangeListener {

    //send Api :: 0 == false , 1 == true
    private final int enabledValue = 1;
    /**
     * The toggle handler maps a checked switch to enabledValue and an unchecked one to
     * disabledValue. saveConfigToPrefs reads any server value other than 1 as off.
     */
    private final int disabledValue = 0;

    /**
     * Holds the config from the last non-null getConfigs body. It stays null if the fetch fails or
     * returns no body, and then saveConfigToPrefs writes nothing.
     */
    private Config config;
    /**
     * Set to this activity in onCreate. The preference reads and both network callbacks use it, so
     * nothing that reads preferences may run before onCreate assigns it.
     */
    private Context context;
    /**
     * Built in onCreate before fetchConfig runs and before any listener can fire, since both of
     * them send requests through it.
     */
    private MobileApiService apiService;

    /**
     * Filled by ButterKnife.bind in onCreate. Each switch id below also appears as a case in both
     * switch statements of onCheckedChanged. A new switch needs a case in each statement;
     * otherwise its toggle sends an empty map and stores nothing.
     */
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.sw_like)
    SwitchCompat mSwLike;
    @BindView(R.id.sw_comment)
    SwitchCompat mSwComment;
    @BindView(R.id.sw_chat)
    SwitchCompat mSwChat;
    @BindView(R.id.sw_friend)
    SwitchCompat mSwFriend;
    @BindView(R.id.sw_gift)
    SwitchCompat mSwGift;
    @BindView(R.id.sw_benefit)
    SwitchCompat mSwBenefit;
    @BindView(R.id.sw_club)
    SwitchCompat mSwClub;
    @BindView(R.id.sw_g_member)
    SwitchCompat mSwGmember;
    @BindView(R.id.sw_round_report)
    SwitchCompat mSwRoundReport;

    @BindView(R.id.sw_battlezon)
    SwitchCompat mSwBattlezon;

    @BindView(R.id.sw_smart_broadcasting)
    SwitchCompat mSwSmartBroadCasting;

    @BindView(R.id.sw_reservation)
    SwitchCompat mSwReservation;

    /**
     * Read from resources when the views are bound, then passed to setToolbar as the screen title.
     */
    @BindString(R.string.title_setting_push)
    String mTitle;

    /**
     * Starts the screen without extras, since all of its state comes from the config fetch started
     * in onCreate.
     */
    public static void invoke(Context ctx) {
        ctx.startActivity(new Intent(ctx, SettingPushActivity.class));
    }

    /**
     * Runs once, from whichever fetch callback fires. States are restored before listeners are
     * attached, so the twelve setChecked calls do not reach onCheckedChanged and send requests for
     * values the user never changed.
     */
    private void initViews() {
        restoreSwitchStates();

        // Bind listeners
        mSwLike.setOnCheckedChangeListener(this);
        mSwComment.setOnCheckedChangeListener(this);
        mSwChat.setOnCheckedChangeListener(this);
        mSwFriend.setOnCheckedChangeListener(this);
        mSwGift.setOnCheckedChangeListener(this);
        mSwBenefit.setOnCheckedChangeListener(this);
        mSwClub.setOnCheckedChangeListener(this);
        mSwGmember.setOnCheckedChangeListener(this);
        mSwRoundReport.setOnCheckedChangeListener(this);
        mSwBattlezon.setOnCheckedChangeListener(this);
        mSwSmartBroadCasting.setOnCheckedChangeListener(this);
        mSwReservation.setOnCheckedChangeListener(this);
    }

    /**
     * A key that has never been written defaults to off. The keys must match those written by
     * saveConfigToPrefs and by the success branch of onCheckedChanged. For example, the benefit
     * switch reads pref_evnet_notice, which is filled from the server field eventNotice.
     */
    private void restoreSwitchStates() {
        // Set initial states from preferences (either from DB or local)
        mSwLike.setChecked(PreferenceHelper.getBoolean(context, "pref_like", false));
        mSwComment.setChecked(PreferenceHelper.getBoolean(context, "pref_comment", false));
        mSwChat.setChecked(PreferenceHelper.getBoolean(context, "pref_message_notice", false));
        mSwFriend.setChecked(PreferenceHelper.getBoolean(context, "pref_friend_request", false));
        mSwGift.setChecked(PreferenceHelper.getBoolean(context, "pref_giftbox", false));
        mSwClub.setChecked(PreferenceHelper.getBoolean(context, "pref_club_notice", false));
        mSwGmember.setChecked(PreferenceHelper.getBoolean(context, "pref_g_member_notice", false));
        mSwRoundReport.setChecked(PreferenceHelper.getBoolean(context, "pref_round_report_notice", false));
        mSwBattlezon.setChecked(PreferenceHelper.getBoolean(context, "pref_battlezon_notice", false));
        mSwSmartBroadCasting.setChecked(PreferenceHelper.getBoolean(context, "pref_smart_broadcasting", false));
        mSwReservation.setChecked(PreferenceHelper.getBoolean(context, "pref_reservation", false));
        mSwBenefit.setChecked(PreferenceHelper.getBoolean(context, "pref_evnet_notice", false));
    }

    /**
     * 서버로부터 최신 config를 가져옴
     */
    private void fetchConfig() {
        // The request is asynchronous, so the switches stay unset and have no listeners until one
        // of the two callbacks runs.
        apiService.getConfigs().enqueue(new Callback<ConfigResult>() {
            @Override
            public void onResponse(Call<ConfigResult> call, Response<ConfigResult> response) {
                // Retrofit gives a null body for an unsuccessful HTTP status, so such a reply
                // skips the preference update and shows whatever is already stored locally.
                if (response.body() != null) {
                    config = response.body().results.result.configs;

                    // DB 데이터가 있으면 로컬 SP도 갱신
                    saveConfigToPrefs();
                }
                // Called on both the success and the null-body path, so the screen becomes usable
                // either way: it shows server values when they arrived and local ones otherwise.
                initViews();
            }

            @Override
            public void onFailure(Call<ConfigResult> call, Throwable t) {
                // On a network or parsing failure, the switches show the values already stored
                // locally.
                initViews();
            }
        });
    }

    /**
     * 넘겨받은 데이터를 SharedPreferences에 값을 저장하는 매소드
     */
    private void saveConfigToPrefs() {
        // Each server flag becomes true only when it equals 1. For example, likeNotice 1 stores
        // pref_like as true, while 0 or any other number stores false. Besides the twelve switch
        // keys, this also refreshes keys for settings that this screen does not show, such as
        // pref_book_sync and pref_ranking.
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
            PreferenceHelper.putBoolean(getContext(), "pref_g_member_notice", config.membershipNotice == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_round_report_notice", config.roundReportNotice == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_my_round_public", config.ghostPublic == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_my_skill_public", config.skillPublic == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_gf_round", config.ghostRoundNotice == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_gf_like", config.ghostLikeNotice == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_smart_broadcasting", config.broadcastingNotice == 1);
            PreferenceHelper.putBoolean(getContext(), "pref_reservation", config.reservationNotice == 1);

        }
    }


    /**
     * Prefixes the agree or disagree message with today's date as a four-digit year, two-digit
     * month and two-digit day joined by dots, formatted in the device's default locale and time
     * zone.
     */
    private void showBenefitToast(Context context, boolean enabled) {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy.MM.dd");
        String formattedDate = sdfNow.format(date);
        if(enabled){
            Toast.makeText(context, formattedDate + " " + getString(R.string.str_push_benefit_toast_agree), Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(context, formattedDate + " " + getString(R.string.str_push_benefit_toast_disagree), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fires only for changes made after initViews attaches the listeners. The request goes out at
     * once, but the preference is written only after the server confirms, so the switch and the
     * stored value can differ while the request is pending.
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

        // This local raw HashMap shadows the config field. It carries one entry keyed by the
        // server field name. For example, turning the like switch on sends likeNotice=1, and
        // turning it off sends likeNotice=0.
        HashMap config = new HashMap<>();
        switch (buttonView.getId()) {
            case R.id.sw_like:
                config.put("likeNotice", isChecked ? enabledValue : disabledValue);
                break;
            case R.id.sw_comment:
                config.put("commentNotice", isChecked ? enabledValue : disabledValue);
                break;
            case R.id.sw_chat:
                config.put("messageNotice", isChecked ? enabledValue : disabledValue);
                break;
            case R.id.sw_friend:
                config.put("friendRequestNotice", isChecked ? enabledValue : disabledValue);
                break;
            case R.id.sw_gift:
                config.put("giftboxArrivalNotice", isChecked ? enabledValue : disabledValue);
                break;
            case R.id.sw_benefit:
                config.put("eventNotice", isChecked ? enabledValue : disabledValue);
                break;
            case R.id.sw_club:
                config.put("clubNotice", isChecked ? enabledValue : disabledValue);
                break;
            case R.id.sw_g_member:
                config.put("membershipNotice", isChecked ? enabledValue : disabledValue);
                break;
            case R.id.sw_round_report:
                config.put("roundReportNotice", isChecked ? enabledValue : disabledValue);
                break;
            case R.id.sw_battlezon:
                config.put("battlezonNotice", isChecked ? enabledValue : disabledValue);
                break;
            case R.id.sw_smart_broadcasting:
                config.put("broadcastingNotice", isChecked ? enabledValue : disabledValue);
                break;
            case R.id.sw_reservation:
                config.put("reservationNotice", isChecked ? enabledValue : disabledValue);
                break;
            default:
                break;
        }

        // buttonView and isChecked are final so the callback can read them when the reply arrives.
        // The second switch maps the same ids to local keys, whose names differ from the server
        // names (chat uses pref_message_notice, benefit uses pref_evnet_notice).
        apiService.setConfigs(config).enqueue(new Callback<ApiPatchCommonResult>() {
            @Override
            public void onResponse(Call<ApiPatchCommonResult> call, Response<ApiPatchCommonResult> response) {
                ApiPatchCommonResult result = response.body();
                // Success means a non-null body whose result code equals "1", compared ignoring
                // case. Any other code, or a null body, leaves the stored preference at its
                // earlier value while the switch shows the new state.
                if( result != null && result.results.result.code.equalsIgnoreCase( "1" ) ) {
                    switch (buttonView.getId()) {
                        case R.id.sw_like:
                            PreferenceHelper.putBoolean(context, "pref_like", isChecked);
                            break;
                        case R.id.sw_comment:
                            PreferenceHelper.putBoolean(context, "pref_comment", isChecked);
                            break;
                        case R.id.sw_chat:
                            PreferenceHelper.putBoolean(context, "pref_message_notice", isChecked);
                            break;
                        case R.id.sw_friend:
                            PreferenceHelper.putBoolean(context, "pref_friend_request", isChecked);
                            break;
                        case R.id.sw_gift:
                            PreferenceHelper.putBoolean(context, "pref_giftbox", isChecked);
                            break;
                        case R.id.sw_benefit:
                            PreferenceHelper.putBoolean(context, "pref_evnet_notice", isChecked);
                            // The benefit switch is the only one that shows a toast, and only
                            // after the server has accepted the change.
                            showBenefitToast(context, isChecked);
                            break;
                        case R.id.sw_club:
                            PreferenceHelper.putBoolean(context, "pref_club_notice", isChecked);
                            break;
                        case R.id.sw_g_member:
                            PreferenceHelper.putBoolean(context, "pref_g_member_notice", isChecked);
                            break;
                        case R.id.sw_round_report:
                            PreferenceHelper.putBoolean(context, "pref_round_report_notice", isChecked);
                            break;
                        case R.id.sw_battlezon:
                            PreferenceHelper.putBoolean(context, "pref_battlezon_notice", isChecked);
                            break;
                        case R.id.sw_smart_broadcasting:
                            PreferenceHelper.putBoolean(context, "pref_smart_broadcasting", isChecked);
                            break;
                        case R.id.sw_reservation:
                            PreferenceHelper.putBoolean(context, "pref_reservation", isChecked);
                            break;
                        default:
                            break;
                    }
                }
            }

            // On failure nothing is stored, so the preference keeps its earlier value.
            @Override
            public void onFailure(Call<ApiPatchCommonResult> call, Throwable t) {

            }
        });



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_push);
        apiService = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        setToolbar(mToolbar, mTitle, false);

        // Assigned before fetchConfig, because initViews and the toggle callbacks read preferences
        // through this field.
        context = this;

        fetchConfig();
    }
}
