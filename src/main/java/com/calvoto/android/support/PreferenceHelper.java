package com.calvoto.android.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings and small saved values, kept in the default shared preferences.
 */
public class PreferenceHelper {

    /** Whether a recorded swing video is saved to the album on its own. */
    public static final String PREF_KEY_AUTO_SAVE_BOOLEAN = "pref_auto_save";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * Keeps the list in its order; null removes it.
     */
    public static void putStringList(Context context, String key, List<String> values) {
        if (values == null) {
            prefs(context).edit().remove(key).apply();
            return;
        }
        prefs(context).edit().putString(key, new JSONArray(values).toString()).apply();
    }

    /**
     * The saved list in its order, as a new list the caller may change; empty when nothing is saved.
     */
    public static List<String> getStringList(Context context, String key) {
        List<String> result = new ArrayList<>();
        String json = prefs(context).getString(key, null);
        if (json == null) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
