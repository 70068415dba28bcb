/*
 * A launch step that asks the server whether the service is in maintenance. If it is, the step
 * opens the maintenance screen and reports STOP. Otherwise it reports FINISH so the launch goes
 * on. A network failure is handled the same as "no maintenance".
 */
package com.calvoto.android.launch;

import android.content.Context;
import android.util.Log;

import com.calvoto.android.MaintenanceActivity;
import com.calvoto.android.launch.response.MaintenanceResult;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LaunchMaintenanceRunnable extends LaunchRunnable {
    public LaunchMaintenanceRunnable(Context context, int runableId, LaunchRunnableListener listener) {
        super(context,runableId, listener);
    }

    @Override
    public void run() {
        getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_START);

        // This request uses the past-service builder, not the api builder that the config steps
        // use.
        MobileApiService apiService = ApiClientFactory.getPastServiceBuilder(getContext()).create(MobileApiService.class);
        Call<MaintenanceResult> call = apiService.checkMaintenance();
        call.enqueue(new Callback<MaintenanceResult>() {
            @Override
            public void onResponse(Call<MaintenanceResult> call, Response<MaintenanceResult> response) {
                // A missing body counts as no maintenance, like a network failure.
                if(response.body() == null){
                    getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_FINISH);
                    return;
                }
                Log.d("Maintenance","onResponse: " + response.body().maintenance);
                // When maintenance is true, the step sends STOP instead of FINISH, so the
                // listener's stopRunnable is called and can halt the launch sequence.
                if(response.body().maintenance){
                    MaintenanceActivity.invoke(getContext());
                    getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_STOP);
                }else {
                    getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_FINISH);
                }
            }
            @Override
            public void onFailure(Call<MaintenanceResult> call, Throwable t) {
                getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_FINISH);
            }
        });
    }
}
