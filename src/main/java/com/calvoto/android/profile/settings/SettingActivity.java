package com.calvoto.android.profile.settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.calvoto.android.R;
import com.calvoto.android.common.PhoneBookUtils;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.network.response.ApiPatchCommonResult;
import com.calvoto.android.profile.model.Config;
import com.calvoto.android.support.DateFormatUtil;
import com.calvoto.android.support.PreferenceHelper;
import com.calvoto.android.support.fileupload.Util.PermissionUtil;
import com.calvoto.android.ui.friend.config.FriendManageConfigActivity;

import analytics.AnalyticsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends BaseActivity2 {

    @BindView(R.id.tv_version)
    TextView tvVersion;

    @BindView(R.id.tv_nasmo)
    TextView tvNasmo;

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindString(R.string.title_setting)
    String title;

    private MobileApiService bookService;

    private final int initialIndex = 0;
    private final int unitValue = 1;
    /**
     * Contacts are uploaded at most this many per request. Example: 650 contacts give pages 0–299,
     * 300–599 and 600–649.
     */
    private final int batchSize = 300;

    private int currentSyncIndex;
    /**
     * Holds one entry per upload attempt of a page index; isRetryAllowed counts these entries to
     * limit each page to one retry.
     */
    private final ArrayList<Integer> sentIndexes = new ArrayList<Integer>();
    private final ArrayList<Integer> failedIndexes = new ArrayList<Integer>();
    private Config config;
    private final int permissionRequestCode = 1001;

    /**
     * Reads the contacts and sends them in pages of batchSize, with each page index tracked for
     * the retry logic.
     */
    @RequiresPermission(Manifest.permission.READ_CONTACTS)
    private void uploadPhoneBook() {
        final Cursor cursor = PhoneBookUtils.getAllPhonNumber(getContext());
        final ArrayList<HashMap<String, String>> phonList = PhoneBookUtils.getPhoneBook(getContext(), cursor);
        currentSyncIndex = initialIndex;

        try {
            if (phonList.size() > batchSize) {
                // The extra unit covers any remainder. When the size is an exact multiple, e.g.
                // 600, the loop's last pass would be an empty page, but the break is never reached
                // and the loop simply ends.
                final int repeatCount = ((phonList.size() / batchSize) + unitValue);
                for (int i = 0; i < repeatCount; i++) {
                    final int nextIndex = (i + unitValue);
                    final int batchEnd = (nextIndex * batchSize);
                    // The last partial page is cut at the list end so subList stays within bounds.
                    if (batchEnd > phonList.size()) {
                        List<HashMap<String, String>> phonBook = phonList.subList((batchSize * i), phonList.size());
                        uploadBookPage(phonBook, i);
                        break;
                    } else {
                        List<HashMap<String, String>> phonBook = phonList.subList((batchSize * i), (batchSize * nextIndex));
                        uploadBookPage(phonBook, i);
                    }
                }
            } else {
                uploadBookPage(phonList, initialIndex);
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            // On any failure the whole list is sent again as page 0, with no splitting.
            uploadBookPage(phonList, initialIndex);
        }
    }

    private boolean requestContactPermission() {
        String[] anyOfPermissions;
        anyOfPermissions = new String[]{Manifest.permission.READ_CONTACTS};

        if (PermissionUtil.check(this, anyOfPermissions)) {
            return true;
        } else {
            PermissionUtil.request(this, anyOfPermissions, permissionRequestCode);
            return false;
        }
    }

    private void updateNasmoText(){
        if (PreferenceHelper.getBoolean(getContext(), "pref_nasmo", false)){
            tvNasmo.setText(getString(R.string.str_setting_nasmo_always));
        } else {
            tvNasmo.setText(getString(R.string.str_setting_nasmo_wifi));
        }
    }

    public static Intent getInvokeIntent(final Context context) {
        return new Intent(context, SettingActivity.class);
    }

    private void initViews() {
        setToolbar(mToolbar, title, false);
    }

    public static void invoke(Context context) {
        context.startActivity(getInvokeIntent(context));
    }

    private void showAppVersion() {
        // App Version
        String versionName = "";
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
        }
        tvVersion.setText(versionName);
    }

    /**
     * currentSyncIndex ends up as the lowest index sent; handleUploadFailure compares it with
     * failedIndexes before showing the toast.
     */
    private void uploadBookPage(List<HashMap<String, String>> bookPage, int index) {
        // 인덱스 값 갱신
        if (currentSyncIndex == initialIndex) {
            currentSyncIndex = index;
        } else if (currentSyncIndex >= index) {
            currentSyncIndex = index;
        }

        // The index is recorded before the request is made, so isRetryAllowed sees this attempt as
        // well.
        sentIndexes.add(index);

        final HashMap<String, List<HashMap<String, String>>> requestData = new HashMap<String, List<HashMap<String, String>>>();
        requestData.put("users", bookPage);

        bookService.updateBookSync(requestData).enqueue(new Callback<ApiPatchCommonResult>() {
            @Override
            public void onResponse(Call<ApiPatchCommonResult> call, Response<ApiPatchCommonResult> response) {
                // Only result code "1" counts as success; it stores the sync time as the last sync
                // date.
                ApiPatchCommonResult body = response.body();
                if (body == null) {
                    handleUploadFailure(index);
                    return;
                }
                String resultCode = body.results.result.code;
                if (resultCode.equalsIgnoreCase("1")) {
                    PreferenceHelper.putString(getContext(), "pref_book_sync_date", DateFormatUtil.getDateFormatAAWithoutYear());
                } else {
                    handleUploadFailure(index);
                }
            }

            @Override
            public void onFailure(Call<ApiPatchCommonResult> call, Throwable t) {
                handleUploadFailure(index);
            }
        });
    }

    private void showSyncFailedToast() {
        Context context = SettingActivity.this;
        String message = getString(R.string.str_setting_toast_message_failed);
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
    }

    /**
     * Re-sends a failed page once. After the second failure for that page, the toast shows only
     * when the number of failed pages minus one equals currentSyncIndex.
     */
    private void handleUploadFailure(int index) {
        boolean needsRetry = isRetryAllowed(index);
        if (needsRetry) {
            onRefresh(index);
        } else {
            final int lastIndex = (failedIndexes.size() - unitValue);
            if (lastIndex == currentSyncIndex) {
                showSyncFailedToast();
            }
        }
    }

    /**
     * Counts how often the index appears in sentIndexes. A second appearance marks the page as
     * failed and stops further retries. Example: sent [0,1,0] with index 0 gives false.
     */
    private boolean isRetryAllowed(int index) {
        int counter = 0;
        for (Integer key : sentIndexes) {
            if (key == index) {
                counter = (counter + unitValue);
            }
            if (counter == 2) {
                failedIndexes.add(index);
                return false;
            }
        }
        return true;
    }

    private void refreshNasmoSetting() {
        updateNasmoText();
    }

    @OnClick({R.id.layout_my_info, R.id.layout_profile, R.id.layout_push, R.id.layout_agreement, R.id.layout_privacy, R.id.layout_screen, R.id.layout_shaking, R.id.layout_notice, R.id.layout_nasmo, R.id.layout_faq, R.id.layout_advertise, R.id.layout_service, R.id.layout_open_info, R.id.layout_friend_manager, R.id.layout_version})
    public void OnSomeThingClick(View v) {
        switch (v.getId()) {
            case R.id.layout_my_info:
                HybridActivity.invokeWithBaseUrl(this, "/member/my/list");
                break;
            case R.id.layout_profile:
                SettingMyProfileActivity.invoke(this);
                break;
            case R.id.layout_agreement:
                HybridActivity.invokeWithBaseUrl(this, "/support/#/agreement");
                break;
            case R.id.layout_privacy:
                HybridActivity.invokeWithBaseUrl(this, "/support/#/privacy");
                break;
            case R.id.layout_screen:
                HybridActivity.invokeWithBaseUrl(this, "/screenset/#/setting");
                break;
            case R.id.layout_shaking:
                SettingShakingActivity.invoke(this);
                break;
            case R.id.layout_notice:
                HybridActivity.invokeWithBaseUrl(this, "/support/#/help/list/notice");
                AnalyticsLogger.logEvent(this, "Menu", "Notice");
                break;
            case R.id.layout_faq:
                HybridActivity.invokeWithBaseUrl(this, "/support/#/help/list/faq");
                break;
            case R.id.layout_service:
                HybridActivity.invokeWithBaseUrl(this, "/support/#/voc/insert");
                break;
            case R.id.layout_push:
                SettingPushActivity.invoke(this);
                break;
            case R.id.layout_nasmo:
                SettingNasmoPlayerActivity.invoke(this);
                break;
            case R.id.layout_advertise:
                HybridActivity.invokeWithUrl(this, "http://adcenter.example/m/index.html");
                break;
            case R.id.layout_open_info:
                SettingOpenInfoActivity.invoke(this);
                break;
            case R.id.layout_friend_manager:
                FriendManageConfigActivity.Companion.invoke(this);
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        bookService = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);
        ButterKnife.bind(this);
        initViews();
        // 나스모 플레이어 설정 시 기본 텍스트 설정
        updateNasmoText();
    }

    /**
     * Reloads the contacts and sends again only the page for the given index, using the same page
     * bounds as uploadPhoneBook.
     */
    public void onRefresh(int index) {
        try {
            Cursor cur = PhoneBookUtils.getAllPhonNumber(getContext());
            ArrayList<HashMap<String, String>> phonList = PhoneBookUtils.getPhoneBook(getContext(), cur);
            final int nextIndex = (index + unitValue);
            final int batchEnd = (nextIndex * batchSize);
            if (batchEnd > phonList.size()) {
                List<HashMap<String, String>> phonBook = phonList.subList((batchSize * index), phonList.size());
                uploadBookPage(phonBook, index);
            } else {
                List<HashMap<String, String>> phonBook = phonList.subList((batchSize * index), batchEnd);
                uploadBookPage(phonBook, index);
            }

        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // The upload starts only after every requested permission has been granted for this
        // request code.
        if (requestCode == permissionRequestCode && PermissionUtil.hasAllPermissionGranted(grantResults)) {
            try {
                uploadPhoneBook();
            } catch (SecurityException tr) {
                tr.printStackTrace();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // The text is refreshed on every resume so it reflects changes made in the player settings
        // screen.
        updateNasmoText();
        showAppVersion();

        super.onResume();
    }

}
