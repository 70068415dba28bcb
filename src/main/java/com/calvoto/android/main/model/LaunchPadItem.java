/*
 * Describes one launch pad entry as public fields; softwareType is explicitly initialised to 0,
 * and the other fields keep Java defaults until filled.
 */
package com.calvoto.android.main.model;

import java.io.Serializable;

public class LaunchPadItem implements Serializable {
    public int softwareType = 0;
    public int platform;
    public String iconUrl;
    public String subIconUrl;
    public String installUrl;
    public String name;
    public String modifyDate;
    public String itemId;
    public int type;
    public String description;
    public String link;
    public String registDate;
    public String duration;
    public String version;
    public int itemNo;
}
