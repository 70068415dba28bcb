/*
 * Holds one user action for the analytics logger: a category, up to three action parts, a label
 * and a value, plus the time it was built.
 */
package com.calvoto.analytics.logger;

import com.calvoto.logger.GLoggerEvent;

public class ActionEventLoggerEvent extends GLoggerEvent {
    String category;
    String action;
    String action2;
    String action3;
    String label;
    Long value;
    String timestamp;
    public ActionEventLoggerEvent(String category, String action, String action2, String action3, String label, Long value) {
        this.category = category;
        this.action = action;
        this.action2 = action2;
        this.action3 = action3;
        this.label = label;
        this.value = value;
        // The time is fixed to the second when the event is built, not when it is sent.
        this.timestamp = getDateWithFormat("yyyy-MM-dd HH:mm:ss");
    }
}
