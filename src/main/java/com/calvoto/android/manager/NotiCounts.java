/*
 * Holds badge counters, all starting at zero; the home badge shows when the notification count or
 * any of the three message counts is nonzero.
 */
package com.calvoto.android.manager;

public class NotiCounts {

    public int countNoti = 0;
    public int countMessage = 0;
    public int countFeed = 0;
    public int countProfile = 0;
    public int countMenu = 0;

    public int countMessage_personal = 0;
    public int countMessage_special = 0;

    public boolean homeNotiBadgeShowState() {
        return countNoti != 0 || countMessage != 0 || countMessage_personal != 0 || countMessage_special != 0;
    }

}
