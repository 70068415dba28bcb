/*
 * Looks up analytics screen and event names from string resources by name at run time, so a
 * missing resource yields null instead of an error. createScreenEvent pairs the player screen name
 * with an event name and returns null if either one is absent.
 */
package com.calvoto.nasmo.utils;

import android.content.Context;

public class AnalyticsUtil {

	public static class ScreenEvent {
		public String screenName;
		public String eventName;

		public ScreenEvent(String screenName, String eventName) {
			this.screenName = screenName;
			this.eventName = eventName;
		}
	}

	public static String getPlayerScreenName(Context context) {
		return getStringResource(context, "analytics_screen_player");
	}

	/**
	 * getIdentifier returns 0 when the app package has no string of that name, and that case maps
	 * to null.
	 */
	private static String getStringResource(Context context, String keyName) {
		int resId = context.getResources().getIdentifier(keyName, "string",
				context.getPackageName());
		if (resId > 0) {
			return context.getString(resId);
		} else {
			return null;
		}
	}

	public static ScreenEvent createScreenEvent(Context context, String eventKeyName) {
		String screenName = getPlayerScreenName(context);
		if (screenName == null) {
			return null;
		}

		String eventName = getStringResource(context, eventKeyName);
		if (eventName == null) {
			return null;
		}

		return new ScreenEvent(screenName, eventName);
	}

}
