/*
 * Records one screen view for the analytics logger, with the screen name and its build time to the
 * second.
 */
package com.calvoto.analytics.logger;

import com.calvoto.logger.GLoggerEvent;

public class PageviewLoggerEvent extends GLoggerEvent {
    String screenName;
    String timestamp;
    public PageviewLoggerEvent(String screenName) {
        this.screenName = screenName;
        this.timestamp = getDateWithFormat("yyyy-MM-dd HH:mm:ss");
    }
}
