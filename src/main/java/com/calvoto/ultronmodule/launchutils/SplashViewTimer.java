/*
 * Launch item that holds its caller for a minimum splash time. doRun posts a countdown to the main
 * looper after the delay and blocks on a latch until it fires.
 */
package com.calvoto.ultronmodule.launchutils;

import android.os.Handler;
import android.os.Looper;

import com.calvoto.ultronmodule.interfaces.AbsLaunchItemThread;

import java.util.concurrent.CountDownLatch;

public class SplashViewTimer extends AbsLaunchItemThread {
    /**
     * The value is static, so the timeout constructor changes the delay for every SplashViewTimer
     * created afterwards, not only its own instance.
     */
    private static int SPLASH_VIEW_MIN_TIME = 1500;
    Handler delayHandler = new Handler(Looper.getMainLooper());
    CountDownLatch delayLatch = null;

    public SplashViewTimer() {
    }

    public SplashViewTimer(int timeout) {
        SPLASH_VIEW_MIN_TIME = timeout;
    }

    @Override
    public void doRun() {
        // A fresh latch is created on each run, so repeated runs each wait the full delay.
        delayLatch = new CountDownLatch(1);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayLatch.countDown();
            }
        }, SPLASH_VIEW_MIN_TIME);
        try {
            // Returns as soon as the main-thread runnable counts down. An interrupt ends the wait
            // early, without the exception propagating.
            delayLatch.await();
        } catch (InterruptedException e) {
        }
    }
}
