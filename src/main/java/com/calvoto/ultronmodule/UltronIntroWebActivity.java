package com.calvoto.ultronmodule;

import com.calvoto.ultronmodule.auth.AuthManager;
import com.calvoto.ultronmodule.interfaces.AbsLaunchItemThread;
import com.calvoto.ultronmodule.launchutils.AuthVerify;
import com.calvoto.ultronmodule.launchutils.PluginPreLoader;
import com.calvoto.ultronmodule.launchutils.SplashViewTimer;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The root web screen. Its web view becomes the root of the web view stack; before the home page
 * loads it runs the launch items side by side (web package, plug-ins, session check when a session
 * is saved, splash minimum time) and waits for all of them.
 */
public class UltronIntroWebActivity extends UltronWebActivity {

    protected List<AbsLaunchItemThread> getLaunchItems() {
        List<AbsLaunchItemThread> items = new ArrayList<>();
        items.add(new WebPackageManager(this));
        items.add(new PluginPreLoader(this));
        if (AuthManager.getInstance(this).getAuthInfo() != null) {
            items.add(new AuthVerify(this));
        }
        items.add(new SplashViewTimer());
        return items;
    }

    @Override
    protected void startWebview() {
        final List<AbsLaunchItemThread> items = getLaunchItems();
        final CountDownLatch cdl = new CountDownLatch(items.size());
        for (AbsLaunchItemThread item : items) {
            item.setCountDownLatch(cdl);
            item.start();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    cdl.await();
                } catch (InterruptedException e) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) UltronIntroWebActivity.super.startWebview();
                    }
                });
            }
        }).start();
    }
}
