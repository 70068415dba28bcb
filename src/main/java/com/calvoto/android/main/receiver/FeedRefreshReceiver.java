/*
 * Reacts to the feed-refresh broadcast by taking the main activity from the application and
 * scanning its current fragments for a FeedFragment to refresh. Nothing happens when there is no
 * main activity or the action differs. Any throwable, including one from a null action, is printed
 * and swallowed.
 */
package com.calvoto.android.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calvoto.android.CalvotoApplication;
import com.calvoto.android.main.fragment.FeedFragment;

import java.util.List;

public class FeedRefreshReceiver extends BroadcastReceiver {

  public static String FEED_REFRESH_ACTION = "com.calvoto.android.feed.refresh";

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      FragmentActivity activity = CalvotoApplication.getMainActivity();
      if (activity != null) {
        String action = intent.getAction();

        if (action.equals(FEED_REFRESH_ACTION)) {
          List<Fragment> frags = activity.getSupportFragmentManager().getFragments();
          for (Fragment f : frags) {
            if (f instanceof FeedFragment) {
              ((FeedFragment) f).refresh();
              // Stops at the first match, so at most one feed fragment is refreshed per broadcast.
              break;
            }
          }
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
