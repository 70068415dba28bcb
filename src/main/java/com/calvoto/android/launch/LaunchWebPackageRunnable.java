/*
 * A launch step that sets the web package target mode, runs the WebPackageManager and initialises
 * PluginManager. It reports FINISH right after those calls return, with no success check.
 */
package com.calvoto.android.launch;

import android.content.Context;

import com.calvoto.ultronmodule.PluginManager;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;

public class LaunchWebPackageRunnable extends LaunchRunnable {
    private Context context;

    public LaunchWebPackageRunnable(Context context, int runnableId, LaunchRunnableListener listener) {
        super(context, runnableId, listener);
        this.context = context;
    }

    @Override
    public void run() {
        getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_START);

        WebPackageManager.setPackageTargetMode(getContext(), getTargetMode());
        WebPackageManager packageManager = new WebPackageManager(getContext());
        packageManager.doRun();
        PluginManager.from(context);

        getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_FINISH);
    }

    private String getTargetMode() {
        // Integer.decode reads the hex literal as 2, which matches no case, so this always returns
        // "live".
        switch (Integer.decode("0x0002")){
            case 0:
                return "dev";
            case 1:
                return "qa";
            case 3:
                return "close";
            default:
                return "live";
        }
    }
}
