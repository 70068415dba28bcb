/*
 * Holds the launch pad group list in a static field behind a lazily created shared instance, so a
 * list stored through setLaunchPadGroupList is what every later getLaunchPadGroupList call
 * returns. The field is null until a list is set, and the list is kept by reference rather than
 * copied.
 */
package com.calvoto.android.main;

import android.content.Context;

import com.calvoto.android.main.model.LaunchPadGroup;

import java.util.List;

public class LaunchPadManager {

    private static LaunchPadManager instance;
    public static List<LaunchPadGroup> launchPadGroupList;

    private LaunchPadManager() {
    }

    public static LaunchPadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LaunchPadManager.class) {
                instance = new LaunchPadManager();
            }
        }
        return instance;
    }

    public List<LaunchPadGroup> getLaunchPadGroupList() {
        return launchPadGroupList;
    }
    
    public void setLaunchPadGroupList(List<LaunchPadGroup> list) {
    	launchPadGroupList = list;
    }
}
