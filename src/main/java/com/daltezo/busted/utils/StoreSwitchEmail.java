/*
 * Reads the notification switch from the app's private preferences. One instance per process is
 * built on the application context.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The notification switch, on until it is turned off.
 */
public class StoreSwitchEmail {
	private String SP_SESSION = "com.daltezo.busted.switch_email";
	private String KEY_NOTIFICATION = "notification_key";
	private SharedPreferences mPreferences;

	private static StoreSwitchEmail mSessionManager;

	private StoreSwitchEmail(Context context) {
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
	}

	public static StoreSwitchEmail getInstance(Context context) {
		if (mSessionManager == null) {
			mSessionManager = new StoreSwitchEmail(
					context.getApplicationContext());
		}
		return mSessionManager;
	}

	public boolean getNotification() {
		// A key that was never written reads as true, so notifications stay on until false is
		// stored under it.
		return mPreferences.getBoolean(KEY_NOTIFICATION, true);
	}
}
