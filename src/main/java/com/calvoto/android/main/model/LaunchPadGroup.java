/*
 * Groups launch pad items under a title, a group number and a date string; serializable.
 */
package com.calvoto.android.main.model;

import java.io.Serializable;
import java.util.List;

public class LaunchPadGroup implements Serializable {
    public List<LaunchPadItem> items;
    public String title;
    public int groupNo;
    public String date;
}
