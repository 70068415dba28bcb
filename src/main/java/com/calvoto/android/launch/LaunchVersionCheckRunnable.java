/*
 * A launch step that compares the installed version name with the server's forced and recent
 * versions. A forced update shows a dialog whose cancel paths kill the process. An optional update
 * shows a dialog the user can postpone. An up-to-date app reports FINISH at once. A missing recent
 * version, an exception or a network failure reports RETRY. The dialog buttons share this class's
 * onClick and onCancel, which send FINISH or open the store page.
 */
package com.calvoto.android.launch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import com.calvoto.android.R;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.support.PreferenceHelper;
import com.calvoto.gzauthlib.UtilVersion;

import com.calvoto.android.launch.version.AppVersionResult;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LaunchVersionCheckRunnable extends LaunchRunnable implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    Looper looper = null;
    public LaunchVersionCheckRunnable(Context context, int runableId, LaunchRunnableListener listener) {
        super(context,runableId, listener);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismissing the optional update dialog counts as "later" and lets the launch continue.
        getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_FINISH);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // The neutral button is "update" in both dialogs. It opens the store page for this
            // package and finishes the hosting Activity, so the context must be an Activity.
            case DialogInterface.BUTTON_NEUTRAL:
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(i);
                    ((Activity)getContext()).finish();
                }catch (Throwable t){
                    t.printStackTrace();
                    Toast.makeText(getContext(),"구글 플레이스토어를 찾지 못했습니다.",Toast.LENGTH_LONG).show();
                    getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_FINISH);
                }
                break;
            // The "later" button of the optional dialog simply lets the launch continue.
            case DialogInterface.BUTTON_NEGATIVE:
                getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_FINISH);
                break;
        }
    }

    /**
     * Compares each dot-separated part as an integer up to the length of the current version, and
     * stops at the first part that differs. For example, current 1.2.9 against server 1.3.0 gives
     * true at the second part. Equal versions give false, and 1.10 counts as newer than 1.9
     * because the parts are compared as numbers.
     */
    private boolean isNewerVersion(String serverVersion){
        String currentVersion = UtilVersion.getVersionName(getContext());
        String[] current = currentVersion.split("\\.");
        String[] server = serverVersion.split("\\.");
        for(int i=0;i<current.length;i++) {
            if(Integer.valueOf(server[i]) > Integer.valueOf(current[i])) {
                return true;
            }
            else if(Integer.valueOf(server[i]) < Integer.valueOf(current[i])) {
                return false;
            }
        }
        return false;
    }

    private void showUpdateDialog(){
        // The optional dialog is skipped while the Activity is finishing, because showing a dialog
        // on a finishing Activity can fail.
        if (!((Activity) getContext()).isFinishing()) {
            AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(getContext());
            mAlertBuilder.setTitle("업데이트");
            mAlertBuilder.setMessage("마켓에 새로운 버젼이 있습니다.\n업데이트 하시겠습니까?");
            mAlertBuilder.setNegativeButton("나중에 하기", this);
            mAlertBuilder.setNeutralButton("업데이트", this);
            mAlertBuilder.setOnCancelListener(this);
            mAlertBuilder.setIcon(R.mipmap.ic_launcher);
            AlertDialog mAlert = mAlertBuilder.show();
        }
    }

    /**
     * Every way out of this dialog except "update" sends FINISH and then kills the process, so the
     * app cannot be used on the old version.
     */
    private void showForceUpdateDialog(){
        AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(getContext());
        mAlertBuilder.setTitle("알림");
        mAlertBuilder.setMessage("새로운 버전이 업데이트 되었습니다. \n최신버전을 설치한 후에 \n이용해주시기 바랍니다.");
        mAlertBuilder.setIcon(R.mipmap.ic_launcher);
        mAlertBuilder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_FINISH);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        // The confirm button uses the shared onClick, taking the same store-page path as the
        // optional dialog.
        mAlertBuilder.setNeutralButton("확인", this);
        mAlertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_FINISH);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        AlertDialog mAlert = mAlertBuilder.show();
    }

    @Override
    public void run() {
        getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_START);

        MobileApiService apiService = ApiClientFactory.getPastServiceBuilder(context).create(MobileApiService.class);
        Call<AppVersionResult> call = apiService.checkVersion("android");
        call.enqueue(new Callback<AppVersionResult>() {
            @Override
            public void onResponse(Call<AppVersionResult> call, Response<AppVersionResult> response) {
                // A null body throws when its fields are read, and the catch below turns that into
                // RETRY.
                try{
                    String serverForceVersion = response.body().forceUpdate;
                    String serverRecentVersion = response.body().recent;
                    // A missing or empty recent version is treated as a bad response and retried,
                    // not as "no update".
                    if(serverRecentVersion == null || serverRecentVersion.isEmpty()){
                        getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_RETRY);
                    }else{
                        // The recent version is stored before any comparison, so it is saved
                        // whichever dialog, if any, follows.
                        PreferenceHelper.putString(getContext(), "app_version", serverRecentVersion);
                        // The forced version is checked first, so it wins when both the forced and
                        // the recent version are newer; a null forced version skips straight to
                        // the optional check.
                        if(serverForceVersion != null && isNewerVersion(serverForceVersion)){
                            showForceUpdateDialog();
                        }else if(isNewerVersion(serverRecentVersion)){
                            showUpdateDialog();
                        }else {
                            getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_FINISH);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_RETRY);
                }
            }

            @Override
            public void onFailure(Call<AppVersionResult> call, Throwable t) {
                getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_RETRY);
            }
        });
    }
}
