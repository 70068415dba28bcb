/*
 * Application object that sets up app-wide services before any screen runs. Server URLs are set in
 * attachBaseContext; the Dagger component, preferences, batched analytics, Firebase and the
 * connect module follow in onCreate. It keeps a static instance and, through its parent class, the
 * activity stack, so other code can reach the application and the running MainActivity. Parent
 * lifecycle hooks release the analytics logger when the app goes to the background and queue a
 * sync when it starts. It also builds a shared video cache proxy on demand, drops image caches
 * under memory pressure, and reports changes in the system notification setting to the server.
 */
package com.calvoto.android;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.multidex.MultiDex;

import analytics.AnalyticsLogger;
import app.config.UrlConfig;

import com.bumptech.glide.Glide;
import com.chibatching.kotpref.Kotpref;
import com.chibatching.kotpref.gsonpref.KotprefGsonExtentionsKt;
import com.danikula.videocache.HttpProxyCacheServer;
import com.calvoto.android.connect.ConnectService;
import com.calvoto.android.di.component.AppComponent;
import com.calvoto.android.di.component.DaggerAppComponent;
import com.calvoto.android.feed.view.show.FeedShowNasmoViewHolder;
import com.calvoto.android.main.activity.MainActivity;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.profile.model.SystemNotiStatusModel;
import com.calvoto.android.service.CalvotoFirebaseMessagingService;
import com.calvoto.android.service.SpecialBiSyncService;
import com.calvoto.android.support.CalvotoLoggerSink;
import com.calvoto.android.support.PreferenceHelper;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzcomponentmodule.ActivityStackApplication;
import com.calvoto.logger.LoggerConfig;
import com.calvoto.ultronmodule.plugins.Storage;
import com.calvoto.ultronmodule.util.Log;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import factories.ApplicationModule;
import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalvotoApplication extends ActivityStackApplication {

    /**
     * Set in onCreate, so get() returns null before the application has been created.
     */
    private static CalvotoApplication instance;
    private HttpProxyCacheServer proxy;
    public AppComponent appComponent;

    public static CalvotoApplication get() {
        return instance;
    }

    /**
     * Returns the first MainActivity in the inherited activity stack, or null when the stack is
     * null or holds none.
     */
    public static MainActivity getMainActivity() {
        if (activityStack == null) {
            return null;
        }

        // find the first MainActivity in the stack
        for (Activity activity : activityStack) {
            if (activity instanceof MainActivity) {
                return (MainActivity) activity;
            }
        }

        return null;
    }

    /**
     * Any context of this app works because its application context is cast. The proxy is built on
     * the first call and reused afterwards.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        CalvotoApplication app = (CalvotoApplication) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.createVideoProxy()) : app.proxy;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before other classes load. UrlConfig is filled here as
        // well, so it is ready before onCreate and before any component reads it.
        MultiDex.install(base);
        applyServerConfig();
    }

    @Override
    public void onApplicationBackground() {
        // The logger is released each time the app leaves the foreground.
        AnalyticsLogger.getInstance().release();
        Log.d("application lifecycle onBackground");
    }

    @Override
    public void onApplicationFinish() {
        Log.d("application lifecycle onFinish");
    }

    @Override
    public void onApplicationForeground() {
        Log.d("application lifecycle onForeground");
    }

    @Override
    public void onApplicationStart() {
        SpecialBiSyncService.enqueueWork(this);
        Storage.initPreferenceTemporary(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and appComponent are assigned under the class lock. inject runs once the
        // component has been built from an ApplicationModule holding this application.
        synchronized (CalvotoApplication.class) {
            instance = this;

            appComponent = DaggerAppComponent.builder()
                    .applicationModule(new ApplicationModule(this))
                    .build();
            appComponent.inject(this);
        }

        // Kotpref must be initialised before its Gson instance is set.
        Kotpref.INSTANCE.init(this);
        KotprefGsonExtentionsKt.setGson(Kotpref.INSTANCE, new Gson());
        // Analytics events go to the app's own sink, with a 300-second flush interval and a batch
        // size of 30.
        AnalyticsLogger.getInstance().initLogger(new LoggerConfig()
                .setSink(new CalvotoLoggerSink(this))
                .setFlushIntervalSeconds(300)
                .setBatchSize(30));

        // The notification channel is created on a separate thread so it does not hold up
        // onCreate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                createNotificationChannel();
            }
        }).start();

        FirebaseApp.initializeApp(this);

        ConnectService service = ConnectService.INSTANCE;
        service.init(this, new ConnectServiceDelegate(this), false);
        // Events and page views from the connect module are forwarded to AnalyticsLogger as
        // actions and screens, logged against this application context.
        service.registAnalyticsEventTracker(new ConnectService.AnalyticsTracker() {
            @Override
            public void onEvent(@NotNull String category, @NotNull String action) {
                AnalyticsLogger.logAction(CalvotoApplication.this, category, action);
            }

            @Override
            public void onVisiblePage(@NotNull String key) {
                AnalyticsLogger.logScreen(CalvotoApplication.this, key);
            }
        });

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        try {
            // Each level is handled on its own. RUNNING_LOW clears Glide's memory cache,
            // RUNNING_CRITICAL also requests a GC, and UI_HIDDEN only records that the app went to
            // the background. Other levels do nothing, and any Throwable is printed rather than
            // thrown.
            switch (level) {
                case TRIM_MEMORY_RUNNING_LOW:
                    Glide.get(this).clearMemory();
                    break;
                case TRIM_MEMORY_RUNNING_CRITICAL:
                    Glide.get(this).clearMemory();
                    System.gc();
                    break;
                case TRIM_MEMORY_UI_HIDDEN:
                    PreferenceHelper.putBoolean(this, "isFromBackground", true);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a launcher badge broadcast naming this package and its launch activity. Nothing is
     * sent when the launch activity can't be found.
     */
    public void updateApplicationBadgeCount(int count) {
        String launch = getLaunchActivityClassName();
        if (launch == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", getPackageName());
        intent.putExtra("badge_count_class_name", launch);
        intent.putExtra("badge_count", count);
        sendBroadcast(intent);
    }

    //
    // PRIVATE METHODS
    //
    private void applyServerConfig() {
        // The upload URLs are built from DOMAIN, so DOMAIN must be set before them. pointAtServer
        // runs last so it sees every value set above. If a step fails, the error is printed and
        // the values after it are not set.
        try {
            UrlConfig.SERVER_TARGET = Integer.decode("0x0002");
            UrlConfig.DOMAIN = "app.example";
            UrlConfig.DOMAIN_SHOP = "shop.example";
            UrlConfig.DOMAIN_PAY = "mpay.example";
            UrlConfig.DOMAIN_G_MEMBER = "https://member.example";
            UrlConfig.DOMAIN_TEE_SCANNER = "https://m.booking.example";
            UrlConfig.DOMAIN_GOLPING = "https://m.lessons.example";
            UrlConfig.DOMAIN_MARKET = "https://m.market.example";
            UrlConfig.IMG_PREFIX = "https://o.cdn.example/";
            UrlConfig.IMG_PREFIX_CACHE = "https://i.cdn.example/";
            UrlConfig.STICKER_PREFIX = "http://i.cdn.example/mui/img/sticker/";

            // For Upload
            UrlConfig.FEED_IMG_PREFIX = "https://" + UrlConfig.DOMAIN + "/service/mobileapp/uploadFeedImage";
            UrlConfig.FEED_VIDEO_PREFIX = "https://" + UrlConfig.DOMAIN + "/service/mobileapp/uploadFeedVideo";
            UrlConfig.BACKGROUND_IMG_PREFIX = "https://" + UrlConfig.DOMAIN + "/service/mobileapp/uploadUserProfile";
            UrlConfig.NICK_IMG_PREFIX = "https://" + UrlConfig.DOMAIN + "/service/mobileapp/uploadNickImage";
            UrlConfig.GOLMAP_DOMAIN = "https://maps.example/";
            UrlConfig.FAIRWAY_DOMAIN = "fairway.example/";
            UrlConfig.pointAtServer();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the package has no launch intent or component, because the resulting
     * exception is caught here.
     */
    private String getLaunchActivityClassName() {
        try {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
            ComponentName componentName = intent.getComponent();
            return componentName.getClassName();
        } catch (Exception e) {
            return null;
        }
    }

    private void initStetho() {
        try {
            Class<?> stetho = Class.forName("com.facebook.stetho.Stetho");
            Method init = stetho.getMethod("initializeWithDefaults", Context.class);
            init.invoke(null, this);
        } catch (Exception e) {
        }
    }

    /**
     * The cache holds at most 20 files and 104857600 bytes, which is 100 × 1024 × 1024, or 100
     * MiB. It lives in the directory that VideoCacheCleaner supplies.
     */
    private HttpProxyCacheServer createVideoProxy() {
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(this);
        new FeedShowNasmoViewHolder.VideoCacheCleaner();
        return builder
                .cacheDirectory(FeedShowNasmoViewHolder.VideoCacheCleaner.getVideoCacheDir(this))
                .maxCacheFilesCount(20)
                .maxCacheSize(104857600L)
                .build();
    }

    private void createNotificationChannel() {

        // Notification channels exist only from Android O (API 26), so older versions skip this.
        // The channel is created only when its id is not registered yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.getNotificationChannel(CalvotoFirebaseMessagingService.Companion.getCHANNEL_ID()) == null) {

                NotificationChannel channel = new NotificationChannel(CalvotoFirebaseMessagingService.Companion.getCHANNEL_ID(), CalvotoFirebaseMessagingService.Companion.getCHANNEL_NAME(), NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(Color.MAGENTA);
                channel.enableVibration(true);
                // The pattern waits 800 ms, then vibrates for 800 ms.
                channel.setVibrationPattern(new long[]{800, 800});
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    //
    // SYSTEM NOTIFICATION METHODS
    //
    public void systemNotificationEnableStatus() {
        // Reports the system notification setting when it is seen for the first time or differs
        // from the stored value, then stores the current value as "true" or "false". For example,
        // stored "true" and now disabled sends 0 and stores "false"; stored "false" and still
        // disabled sends nothing.
        try {
            String before_notification_status = PreferenceHelper.getString(this, "pref_system_setting_noti_status", null);
            boolean notification_status = NotificationManagerCompat.from(this).areNotificationsEnabled();
            if (before_notification_status == null) {
                sendSystemNotificationStatus(notification_status);
            } else {
                boolean pre_noti_status = Boolean.parseBoolean(before_notification_status);
                if (pre_noti_status != notification_status) {
                    sendSystemNotificationStatus(notification_status);
                }
            }
            PreferenceHelper.putString(this, "pref_system_setting_noti_status", String.valueOf(notification_status));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void sendSystemNotificationStatus(boolean noti_status) {
        // Nothing is sent while userNo is -1. Otherwise the user number and 1 or 0 are posted, and
        // both the reply and any failure are ignored.
        if (Auth.getLoginUserInfo(this).userNo == -1) {
            return;
        }
        String mb_no = String.valueOf(Auth.getLoginUserInfo(this).userNo);
        String useState = noti_status ? "1" : "0";
        MobileApiService service = ApiClientFactory.getApiBuilder(this).create(MobileApiService.class);
        service.updateSystemNotificationStatus(mb_no, useState, "dotcom", "os").enqueue(new Callback<SystemNotiStatusModel>() {
            @Override
            public void onResponse(Call<SystemNotiStatusModel> call, Response<SystemNotiStatusModel> response) {
            }
            @Override
            public void onFailure(Call<SystemNotiStatusModel> call, Throwable t) {
            }
        });
    }

    public static void setLifeCycleLog(String log, Activity activity) {
        try {
            // Adds a Crashlytics breadcrumb such as "MainActivity: onResume ,". Failures are
            // printed, not thrown.
            FirebaseCrashlytics.getInstance().log(activity.getClass().getSimpleName() + ": " + log + " ,");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
