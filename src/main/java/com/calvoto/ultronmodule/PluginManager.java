package com.calvoto.ultronmodule;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;

import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the plug-in that a page calls: {@code hybridfunction://<name>?<params>} runs the
 * {@link AbsPlugIn} class named {@code <Name>}. The app's plug-ins (the package named by the
 * ULTRON_PLUGIN_PACKAGE meta-data) come before the library's own {@code plugins} package, so an
 * app may replace any of them. One manager per process; made at launch by
 * {@link com.calvoto.ultronmodule.launchutils.PluginPreLoader}.
 */
public class PluginManager {
    private static final String META_PLUGIN_PACKAGE = "ULTRON_PLUGIN_PACKAGE";
    private static final String LIBRARY_PLUGIN_PACKAGE = PluginManager.class.getPackage().getName() + ".plugins";

    private static PluginManager instance = null;

    private final Map<String, Class<? extends AbsPlugIn>> plugins = new HashMap<>();

    private PluginManager() {
    }

    /** Where plug-ins are looked for, first to last: the app's package, then the library's. */
    private static List<String> getPackages(Context context) {
        List<String> packages = new ArrayList<>();
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            String appPackage = meta == null ? null : meta.getString(META_PLUGIN_PACKAGE);
            if (appPackage != null && appPackage.length() != 0) {
                packages.add(appPackage);
            }
        } catch (Exception e) {
        }
        packages.add(LIBRARY_PLUGIN_PACKAGE);
        return packages;
    }

    public static PluginManager from(Context context) {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    /** The plug-in class of a function name, or null when no package has it. */
    @SuppressWarnings("unchecked")
    synchronized Class<? extends AbsPlugIn> find(Context context, String name) {
        String className = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String pkg : getPackages(context)) {
            String fullName = pkg + "." + className;
            if (plugins.containsKey(fullName)) {
                if (plugins.get(fullName) != null) return plugins.get(fullName);
                continue;
            }
            Class<? extends AbsPlugIn> found = null;
            try {
                Class<?> c = Class.forName(fullName, true, context.getClassLoader());
                if (AbsPlugIn.class.isAssignableFrom(c)) found = (Class<? extends AbsPlugIn>) c;
            } catch (ClassNotFoundException e) {
            }
            plugins.put(fullName, found);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Runs one call of the page, e.g. {@code hybridfunction://appInfo?callback=onAppInfo}, on the
     * web view that made it. Runs on the web view's thread; an unknown function is dropped.
     */
    public void execute(WebView webview, String url) {
        try {
            Uri uri = Uri.parse(url);
            String name = uri.getHost();
            if (name == null || name.length() == 0) return;
            Class<? extends AbsPlugIn> pluginClass = find(webview.getContext(), name);
            if (pluginClass == null) {
                Log.w("unknown plugin - " + url);
                return;
            }
            Constructor<? extends AbsPlugIn> constructor = pluginClass.getConstructor(UltronWebView.class, Uri.class);
            AbsPlugIn plugin = constructor.newInstance((UltronWebView) webview, uri);
            if (plugin.isRunningThreadPoolExceutor()) {
                plugin.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                plugin.execute();
            }
        } catch (Exception e) {
            Log.e("plugin failed - " + url, e);
        }
    }
}
