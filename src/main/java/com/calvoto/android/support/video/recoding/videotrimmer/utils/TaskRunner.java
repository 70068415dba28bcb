package com.calvoto.android.support.video.recoding.videotrimmer.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread after their delay in ms.
 */
public final class TaskRunner {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskRunner() {
    }

    public static void runTask(String id, Runnable task, long delay) {
        MAIN.postDelayed(task, Math.max(0, delay));
    }
}
