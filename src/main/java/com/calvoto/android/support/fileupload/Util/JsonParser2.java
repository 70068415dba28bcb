package com.calvoto.android.support.fileupload.Util;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Turns JSON text into plain Java values (objects become HashMap, arrays ArrayList, JSON null
 * becomes null) and reads the query of an app-scheme URI.
 */
public class JsonParser2 {

    /**
     * Parses a JSON object. Text that is not a JSON object throws IllegalArgumentException.
     */
    public static HashMap<String, Object> parseJSON(String json) {
        try {
            Object value = new JSONTokener(json).nextValue();
            if (!(value instanceof JSONObject)) {
                throw new IllegalArgumentException("Not a JSON object: " + json);
            }
            return toMap((JSONObject) value);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad JSON: " + json, e);
        }
    }

    /**
     * Reads the whole stream as UTF-8 and parses it; the stream is left open for the caller.
     */
    public static HashMap<String, Object> parseJSON(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buff = new byte[4096];
        int n;
        while ((n = in.read(buff)) != -1) {
            out.write(buff, 0, n);
        }
        return parseJSON(out.toString("UTF-8"));
    }

    /**
     * The value under key as text, or null when the key is missing or holds null.
     */
    public static String getString(HashMap map, String key) {
        if (map == null || key == null) {
            return null;
        }
        Object value = map.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The "key=value" pairs after the "?" of a URI, values as written (not decoded). A pair
     * without "=" gets an empty value.
     */
    public static HashMap<String, String> schemeParser(String url) {
        HashMap<String, String> result = new HashMap<>();
        if (url == null) {
            return result;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return result;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                result.put(pair, "");
            } else {
                result.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return result;
    }

    /**
     * The query parameters of a URI, decoded; for a repeated name the first value wins.
     */
    public static HashMap<String, String> schemeParserGetQueryParam(String url) {
        HashMap<String, String> result = new HashMap<>();
        if (url == null) {
            return result;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return result;
        }
        for (String name : uri.getQueryParameterNames()) {
            result.put(name, uri.getQueryParameter(name));
        }
        return result;
    }

    private static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static ArrayList<Object> toList(JSONArray array) throws JSONException {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.get(i)));
        }
        return list;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
