/*
 * Holds the buffering settings, batch size and flush interval in seconds, and the sink that
 * receives flushed batches. The constructor defaults to batch 30, 180 seconds and a logcat sink.
 * Each setter returns this, so settings can be chained before the config is handed to EventBuffer.
 */
package com.calvoto.logger;

import android.util.Log;

import java.util.List;

public class LoggerConfig {
    private int batchSize;
    private int flushIntervalSeconds;

    private GLoggerSink sink;

    public LoggerConfig() {
        sink = new LogcatSink();
        batchSize = 30;
        flushIntervalSeconds = 180;
    }

    public LoggerConfig setBatchSize(int batchSize) {
        this.batchSize = batchSize;
        return this;
    }

    public LoggerConfig setFlushIntervalSeconds(int flushIntervalSeconds) {
        this.flushIntervalSeconds = flushIntervalSeconds;
        return this;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getFlushIntervalSeconds() {
        return flushIntervalSeconds;
    }

    public GLoggerSink getSink() {
        return sink;
    }

    public LoggerConfig setSink(GLoggerSink sink) {
        this.sink = sink;
        return this;
    }

    private static class LogcatSink implements GLoggerSink {
        @Override
        public void flushLogs(List<GLoggerEvent> events) {
            for (GLoggerEvent event : events) {
                // Writes only each event's timestamp under a fixed tag, one debug line per event.
                Log.d("GLogger flush logs", "Event - date : " + event.getDate());
            }
        }
    }
}
