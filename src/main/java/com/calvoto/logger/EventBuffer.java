/*
 * Buffers logger events in a thread-safe queue and passes them to the config's sink in batches. A
 * batch goes out when the queue reaches the batch size, or when the delayed message with what 0
 * fires on the handler. The handler is bound to the looper of the thread that built the buffer.
 */
package com.calvoto.logger;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class EventBuffer {

    private static final String TAG = "b";

    private final BlockingQueue<GLoggerEvent> queue;

    private LoggerConfig config;
    private FlushHandler handler;

    public EventBuffer(LoggerConfig config) {
        queue = new LinkedBlockingQueue<>();
        this.config = config;
        handler = new FlushHandler();
    }

    private synchronized void flushIfNotEmpty() {
        if (queue.isEmpty()) {
            return;
        }

        flush();
    }

    public void enqueue(GLoggerEvent event) {
        queue.add(event);

        // With the default batch size of 30, the 30th event cancels the pending timer and flushes
        // on the caller's thread. The queue is then empty, so no new timer is armed.
        if (queue.size() >= config.getBatchSize()) {
            handler.removeMessages(0);
            flushIfNotEmpty();
        }

        if (!handler.hasMessages(0) && !queue.isEmpty()) {
            handler.sendEmptyMessageDelayed(0, config.getFlushIntervalSeconds() * 1000);
        }
    }

    public void flush() {
        final int logSize = config.getBatchSize();

        // Drains in chunks of at most batchSize, so 65 queued events with batch 30 reach the sink
        // as 30, 30 and 5.
        while (!queue.isEmpty()) {
            final List<GLoggerEvent> list = new ArrayList<>();
            queue.drainTo(list, logSize);

            if (list.isEmpty()) {
                continue;
            }
            
            config.getSink().flushLogs(list);
        }
    }

    public LoggerConfig getConfig() {
        return config;
    }

    class FlushHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            flushIfNotEmpty();
            super.handleMessage(msg);
        }
    }
}
