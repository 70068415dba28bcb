/*
 * Turns Android activity lifecycle callbacks into application-level events. onCreate registers
 * this object as the callback. Each created activity is appended to one static list: the first
 * creation fires onApplicationStart, and emptying the list outside a configuration change fires
 * onApplicationFinish, finishes the rest and drops the list. A separate count of started
 * activities fires the background and foreground hooks on its 0 and 1 edges, and each also sends a
 * broadcast limited to this package. The static getters read the list's last entries as the
 * current and previous activities.
 */
package com.calvoto.gzcomponentmodule;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

/**
 * Application that keeps a stack of created activities and notifies
 * when the application starts, finishes, or moves between foreground and background.
 */
public abstract class ActivityStackApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private final String TAG = "ActivityStack";
    /**
     * Shared across all callers; null until the first activity is created and again after the list
     * is dropped, so the next creation fires onApplicationStart again.
     */
    protected static ArrayList<Activity> activityStack = null;
    /**
     * Counts activities between onStart and onStop; only its moves from 0 to 1 and from 1 to 0
     * produce events.
     */
    private int startedActivityCount = 0;

    public static final String ACTION_APPLICATION_ON_BACKGROUND = "com.calvoto.broadcast.action.onbackground";
    public static final String ACTION_APPLICATION_ON_FOREGROUND = "com.calvoto.broadcast.action.onforeground";

    public abstract void onApplicationFinish();
    public abstract void onApplicationStart();

    public abstract void onApplicationBackground();
    public abstract void onApplicationForeground();

    private void notifyApplicationBackground() {
        this.onApplicationBackground();
        Intent intent = new Intent(ACTION_APPLICATION_ON_BACKGROUND);
        // Setting the package limits delivery to receivers inside this application.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void notifyApplicationForeground() {
        this.onApplicationForeground();
        Intent intent = new Intent(ACTION_APPLICATION_ON_FOREGROUND);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void notifyApplicationFinish() {
        this.onApplicationFinish();
        this.finishActivitiesSafely();
    }

    private void notifyApplicationStart() {
        this.onApplicationStart();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registration has to happen here, before any activity exists, or the list and the started
        // count miss the first activities.
        registerActivityLifecycleCallbacks(this);

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Checked again inside the lock so that only one caller creates the list; the start hook
        // runs before the list exists, so getCurrentActivity returns null during it.
        if (activityStack == null) {
            synchronized (ActivityStackApplication.class) {
                if (activityStack == null) {
                    this.notifyApplicationStart();
                    activityStack = new ArrayList<Activity>();
                }
            }
        }
        // Appending keeps the newest activity last, which is the entry getCurrentActivity returns.
        activityStack.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            // Emptying the list, other than for a configuration change, counts as the application
            // finishing; exceptions, including a null list, are ignored.
            activityStack.remove(activity);
            if (activityStack.size() == 0 && !activity.isChangingConfigurations()) {
                this.notifyApplicationFinish();
            }
        }catch(Exception e){

        }
    }

    @Override
    public void onTerminate() {
        try {
            unregisterActivityLifecycleCallbacks(this);
            activityStack.clear();
            activityStack = null;
        }catch(Exception e){

        }
        this.finishActivitiesSafely();

        super.onTerminate();
    }

    private void finishAllActivities() {
        synchronized (this.activityStack) {
            if (this.activityStack != null) {
                for(Activity activity : this.activityStack){
                    try {
                        this.activityStack.remove(activity);
                        activity.finish();
                    }catch(Exception e){

                    }
                }
            }

            if(this.activityStack != null) this.activityStack.clear();
            // A null list makes the next onActivityCreated treat the application as starting anew.
            this.activityStack = null;
        }
    }

    private void finishActivitiesSafely() {
        try{
            this.finishAllActivities();;
        }catch(Exception e){

        }
    }

    /**
     * Returns the last entry, the most recently created activity still in the list, or null if the
     * list is missing or empty.
     */
    public static Activity getCurrentActivity() {
        if (activityStack != null && !activityStack.isEmpty()) {
            return activityStack.get(activityStack.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Expects the list to exist; with a single entry it returns that same activity.
     */
    public static Activity getPreActivity() {
        if(activityStack.isEmpty()) {
            return null;
        }else if(activityStack.size() > 1) {
            return activityStack.get(activityStack.size() - 2);
        } else {
            return getCurrentActivity();
        }
    }

    public static boolean isFirstActivity() {
        // Activities already finishing (a gateway that handed its link on) do not count.
        int count = 0;
        if (activityStack != null) for (Activity activity : activityStack) if (!activity.isFinishing()) count++;
        // True for zero or one live activity; for example, with [A finishing, B] the count is 1,
        // so it returns true.
        return (count == 0 || count == 1)? true : false;
    }

    public ArrayList<Activity> getActivityStackList(){
        // Returns the shared static list itself, so changes made by a caller alter the tracking.
        return activityStack;
    }

    public Activity getLastIndexActivity(){
        // Requires a non-empty list; the last entry is the newest activity.
        return activityStack.get(activityStack.size()-1);
    }

    public boolean isLastIndexActivity(Activity a){
        return (activityStack.get(activityStack.size()-1).equals(a))?true:false;
    }

    public boolean isApplicationForeground(){
        // Foreground means at least one activity is currently started.
        return (startedActivityCount == 0)?false:true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(getClass().toString(),"onActivityPaused "+activity.getClass().toString());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(getClass().toString(),"onActivityResumed "+activity.getClass().toString());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When one activity opens another, Android starts the new one before stopping the old, so
        // the count goes 1, 2, 1 and sends no background event.
        startedActivityCount++;
        if(startedActivityCount == 1){
            this.notifyApplicationForeground();
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Reaching 0 means no activity is visible, so the background hook and broadcast fire.
        startedActivityCount--;
        if(startedActivityCount == 0){
            this.notifyApplicationBackground();
        }
    }
}
