/*
 * Keeps an integer counter in its own preferences file behind one cached instance: increaseStore
 * adds one, resetStore returns it to 0 and getStore reads it, with 0 for an unset key.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreLockApp10M {
	private String SP_SESSION = "com.daltezo.busted.app.lock_app_10";
	private String KEY_APP = "lock_app_10";
	private SharedPreferences mPreferences;

	private static StoreLockApp10M mSessionManager;

	private StoreLockApp10M(Context context) {
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
	}

	public static StoreLockApp10M getInstance(Context context) {
		if (mSessionManager == null) {
			mSessionManager = new StoreLockApp10M(context.getApplicationContext());
		}
		return mSessionManager;
	}

	public int getStore() {
		return mPreferences.getInt(KEY_APP, 0);
	}

	public void increaseStore() {
		// Example: a stored 4 becomes 5; nothing caps the count.
		int number = mPreferences.getInt(KEY_APP, 0);
		mPreferences.edit().putInt(KEY_APP, number + 1).commit();
	}
	
	public void resetStore() {
		mPreferences.edit().putInt(KEY_APP, 0).commit();
	}
}
