package com.calvoto.android.support;

import android.content.Context;
import android.util.Log;

import com.calvoto.logger.GLoggerEvent;
import com.calvoto.logger.GLoggerSink;
import com.google.gson.Gson;

import java.util.List;

/**
 * Where the app's buffered analytics events go when the buffer flushes: each batch is written,
 * one JSON line per event with its type, to the log under the app's package name.
 */
public class CalvotoLoggerSink implements GLoggerSink {

    private final String tag;
    private final Gson gson = new Gson();

    public CalvotoLoggerSink(Context context) {
        this.tag = context.getPackageName();
    }

    @Override
    public void flushLogs(List<GLoggerEvent> events) {
        for (GLoggerEvent event : events) {
            Log.i(tag, event.getClass().getSimpleName() + " " + gson.toJson(event));
        }
    }
}
