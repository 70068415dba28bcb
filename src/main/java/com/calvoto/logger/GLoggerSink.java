/*
 * Receives each batch drained by EventBuffer, one list per call.
 */
package com.calvoto.logger;

import java.util.List;

public interface GLoggerSink {
    void flushLogs(List<GLoggerEvent> events);
}
