package com.calvoto.android.support.video.recoding.videotrimmer.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks off the main thread, after their delay. Tasks that name the same serial run one after
 * another, in the order given; tasks with an empty serial run side by side.
 */
public final class BackgroundExecutor {

    private static final ScheduledExecutorService POOL =
            Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors());
    private static final Map<String, ScheduledExecutorService> SERIALS = new HashMap<>();

    private BackgroundExecutor() {
    }

    public static void execute(BackgroundTask task) {
        ScheduledExecutorService executor = POOL;
        if (task.serial != null && task.serial.length() > 0) {
            synchronized (SERIALS) {
                executor = SERIALS.get(task.serial);
                if (executor == null) {
                    executor = Executors.newSingleThreadScheduledExecutor();
                    SERIALS.put(task.serial, executor);
                }
            }
        }
        executor.schedule(task::execute, Math.max(0, task.delay), TimeUnit.MILLISECONDS);
    }

    /** A job for the executor: its id, its delay in ms and the serial it belongs to. */
    public abstract static class BackgroundTask {
        final String id;
        final long delay;
        final String serial;

        public BackgroundTask(String id, long delay, String serial) {
            this.id = id;
            this.delay = delay;
            this.serial = serial;
        }

        public abstract void execute();
    }
}
