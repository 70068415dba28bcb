/*
 * Records analytics action events and screen views in two places: an optional EventBuffer owned by
 * the singleton, and Firebase Analytics. Every logAction, logEvent and sendEvent overload reaches
 * logActionEvent, and logPageView and sendPageView reach logScreen. Each of those two enqueues
 * into the buffer when initLogger has created one, then builds a Bundle and logs a Firebase event
 * named "event" or "screen". FirebaseAnalytics is created lazily on the first send, from whatever
 * Context that call passes. Call initLogger before getLogger, and call release to flush the
 * buffer.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.calvoto.analytics.logger.ActionEventLoggerEvent;
import com.calvoto.analytics.logger.PageviewLoggerEvent;
import com.calvoto.logger.EventBuffer;
import com.calvoto.logger.LoggerConfig;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {

    /**
     * Created on the first getInstance call; it only carries the buffer, since every logging
     * method is static.
     */
    private static AnalyticsLogger instance;
    private static FirebaseAnalytics firebaseAnalytics;
    private static Activity activity;
    /**
     * Null until initLogger runs; while it is null, events go only to Firebase.
     */
    private EventBuffer logger;

    public static AnalyticsLogger getInstance() {
        // The repeated null check inside the lock stops two threads that both saw null from each
        // constructing an instance.
        if (instance == null) {
            synchronized (AnalyticsLogger.class) {
                if (instance == null) {
                    instance = new AnalyticsLogger();
                }
            }
        }

        return instance;
    }

    private static void initFirebase(Context context) {
        // This runs on every send, but only the first call, made while firebaseAnalytics is still
        // null, does anything, so only that first Context's intent supplies user properties.
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if (context != null && context instanceof Activity) {
                Intent intent = ((Activity) context).getIntent();
                if (intent.getStringExtra("userAgent") != null) {
                    // The extra is parsed as key=value pairs separated by semicolons: "a=1;b=2"
                    // sets property a to 1 and b to 2, and "a=1=2" sets a to 1. A pair without "="
                    // throws at the [1] index, and because firebaseAnalytics is already set by
                    // then, the pairs after it are never applied.
                    String[] firebaseUserAgents = intent.getStringExtra("userAgent").split(";");
                    for (String userAgent : firebaseUserAgents) {
                        String key = userAgent.split("=")[0];
                        String value = userAgent.split("=")[1];
                        firebaseAnalytics.setUserProperty(key, value);
                    }
                }
            }
        }
    }

    public static void logAction(Context context, @NonNull EventData data) {
        logActionEvent(context, data.getCategory(), data.getAction(), data.getAction2(), data.getAction3(), data.getLabel(), data.getValue());
    }

    /**
     * Fields an overload does not take are passed as null, so their keys are left out of the
     * Firebase bundle.
     */
    public static void logAction(Context context, String category, String action) {

        logActionEvent(context, category, action, null, null, null, null);
    }

    public static void logAction(Context context, String category, String action, String label) {

        logActionEvent(context, category, action, null, null, label, null);
    }

    public static void logAction(Context context, String category, String action, String label, Long value) {

        logActionEvent(context, category, action, null, null, label, value);
    }

    public static void logAction(Context context, String category, String action, String action2, String action3) {

        logActionEvent(context, category, action, action2, action3, null, null);
    }

    /**
     * logEvent and sendEvent are aliases that add nothing beyond logAction.
     */
    public static void logEvent(Context context, @NonNull EventData data) {
        logAction(context, data);
    }

    public static void logEvent(Context context, String category, String action) {
        logAction(context, category, action);
    }

    public static void sendEvent(Context context, String category, String action) {
        logAction(context, category, action);
    }

    /**
     * Any Exception from the buffer or from Firebase is printed and dropped, so callers never see
     * a failure; an exception while enqueueing also skips the Firebase send.
     */
    public static void logActionEvent(Context context, String category, String action, String action2, String action3, String label, Long value) {

        try {
            // Locking on EventBuffer.class serializes enqueues from here and from logScreen;
            // initLogger and release do not take this lock.
            synchronized (EventBuffer.class) {
                if (getInstance().logger != null) {
                    getInstance().logger.enqueue(new ActionEventLoggerEvent(category, action, action2, action3, label, value));
                }
            }

            sendFirebaseEvent(context, category, action, action2, action3, label, value);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 將讀入的原始analytics資料，轉換成Bundle，以打入Firebase
     */
    private static void sendFirebaseEvent(Context context, String category, String action, String action2, String action3, String label, Long value) {

        initFirebase(context);

        //將action的斜線拿掉
        if (action != null && action.length() > 0) {
            // replaceAll treats "/" as a regex matching each slash, so "/home/news" becomes
            // "homenews".
            action = action.replaceAll("/", "");
        }

        Bundle bundle = new Bundle();
        try {

            bundle.putString("category", category);
            // totalEvent joins the present parts with "_", but a deeper action counts only if the
            // one before it is non-null. For example, category "shop", action "buy", action2 null
            // and action3 "x" give "shop_buy". A null category becomes the text "null".
            String totalEvent = category;
            if (action != null) {
                bundle.putString("action", action);
                totalEvent += "_" + action;
                if (action2 != null) {
                    bundle.putString("action2", action2);
                    totalEvent += "_" + action2;
                    if (action3 != null) {
                        bundle.putString("action3", action3);
                        totalEvent += "_" + action3;
                    }
                }
            }
            if (label != null) {
                bundle.putString("label", label);
            }

            if (value != null) {
                bundle.putLong("value", value);
            }

            bundle.putString("totalEvent", totalEvent);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Because this is in finally, the event is logged even if filling the bundle threw,
            // with whatever keys were set before the failure.
            firebaseAnalytics.logEvent("event", bundle);
        }

    }

    /**
     * 送screen的模式
     */
    private static void sendFirebaseScreen(Context context, String name) {

        initFirebase(context);

        //將name的斜線拿掉
        if (name != null && name.length() > 0) {
            name = name.replaceAll("/", "");
        }

        Bundle bundle = new Bundle();
        try {
            bundle.putString("name", name);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Screens are sent as a Firebase event named "screen" with a single "name" parameter.
            firebaseAnalytics.logEvent("screen", bundle);
        }

    }

    /**
     * Same order as logActionEvent: buffer first, then Firebase, with exceptions printed and
     * dropped.
     */
    public static void logScreen(Context context, String view) {
        try {

            synchronized (EventBuffer.class) {
                if (getInstance().logger != null) {
                    getInstance().logger.enqueue(new PageviewLoggerEvent(view));
                }
            }
            
            sendFirebaseScreen(context, view);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logPageView(Context context, String view) {
        logScreen(context, view);
    }

    public static void sendPageView(Context context, String view) {
        logScreen(context, view);
    }

    /**
     * Flush errors are ignored, and the buffer stays in place, so logging can continue after
     * release.
     */
    public void release() {
        if (logger != null) {
            try {
                logger.flush();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Precondition: initLogger must have run first; otherwise logger is null and this throws
     * NullPointerException.
     */
    public LoggerConfig getLogger() {
        return logger.getConfig();
    }

    /**
     * Replaces any earlier buffer without flushing it; a later release flushes only the new one.
     */
    public void initLogger(LoggerConfig config) {
        logger = new EventBuffer(config);
    }
}
