/*
 * Keeps a static list of live activities, fed by the lifecycle callbacks: an activity is appended
 * the first time it starts and removed when it is destroyed. The static getters read that shared
 * list, so the last entry is the most recently first-started activity still alive. Two other
 * helpers ask the system ActivityManager about this process and the top task instead of using the
 * list.
 */
package com.calvoto.android.support.Util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.calvoto.android.main.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack implements Application.ActivityLifecycleCallbacks {

  /**
   * Kept in order of first start and shared by every instance, since it is static.
   */
  private static ArrayList<Activity> activities = new ArrayList<Activity>();
  private final String tag = "ActivityStack";

  //현재 액티비티 값 리턴합니다.
  public static Activity getCurrentActivity() {
    if (activities.isEmpty()) {
      return null;
    } else {
      return activities.get(activities.size() -1);
    }
  }

  //현재 MainActivity 값 리턴합니다.
  public static MainActivity getMainActivity() {
    // Scans from the oldest entry, so if several MainActivity instances are alive, the earliest
    // started one is returned.
    for (Activity activity : activities) {
      if (activity instanceof MainActivity) {
        return (MainActivity) activity;
      }
    }
    return null;
  }

  //이전 액티비티 값 리턴합니다.
  public static Activity getPreActivity() {
    if (activities.isEmpty()) {
      return null;
    } else {
      // For [A, B, C] this returns B; with only [A] the else branch returns A itself, the same as
      // getCurrentActivity.
      if (activities.size() >1) {
        return activities.get(activities.size() -2);
      } else {
        return getCurrentActivity();
      }
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // Entries are removed only on destroy, so this check stops a restart after onStop from adding
    // a duplicate, and the activity keeps its original position.
    if (!activities.contains(activity)) {
      activities.add(activity);
      Log.d(tag, activity.getPackageName());
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
  }


  @Override
  public void onActivityDestroyed(Activity activity) {
    if (activities.contains(activity)) {
      activities.remove(activity);
    }
  }

  public static String getProcessName(Context context) {
    if (context == null) return null;
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
    // Returns the name of the entry whose pid equals this process's pid, or null when none does.
    for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
      int pid = android.os.Process.myPid();
      if (processInfo.pid == pid) {
        return processInfo.processName;
      }
    }
    return null;
  }

  public static boolean isFirstActivity(Context context) {
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> runningTaskInfoList = manager.getRunningTasks(1);
    // True only when the top task's root activity is from this package and the task holds exactly
    // one activity.
    if ((runningTaskInfoList.get(0).baseActivity.getPackageName().equals(context.getPackageName())) && (runningTaskInfoList.get(0).numActivities == 1)) {
      return true;
    } else {
      return false;
    }
  }
}
