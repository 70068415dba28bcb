/*
 * Passes a deep-link launch on to in-app listeners. The activity copies the incoming URI into a
 * broadcast limited to its own package, then finishes at once without showing any UI. Subclasses
 * of SimpleLoginResultReceiver get the URI through result(), or null when the launch carried none.
 */
package com.calvoto.ultronmodule.auth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class SimpleLoginResultActivity extends Activity {
	public static final String ACTION_SIMPLELOGIN_RESULT = "action.simple.login.result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		Uri uri = intent.getData();
		Intent mIntent = new Intent(ACTION_SIMPLELOGIN_RESULT);
		// setPackage limits delivery to receivers inside this app.
		mIntent.setPackage(getPackageName());
		if (uri != null) {
			mIntent.putExtra("GZ_SESSION_ID", uri);
		}
		sendBroadcast(mIntent);
		
		finish();
	}

	abstract public static class SimpleLoginResultReceiver extends BroadcastReceiver {
		
		abstract public void result(Context context, Uri uri);

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_SIMPLELOGIN_RESULT.equalsIgnoreCase(intent.getAction())) {
				// The extra name matches the one set in onCreate; an absent extra gives null.
				result(context, (Uri) intent.getParcelableExtra("GZ_SESSION_ID"));
			}
		}
	}
}
