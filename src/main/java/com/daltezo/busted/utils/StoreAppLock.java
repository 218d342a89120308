/*
 * Persists one string under a fixed key in a private preferences file, reached through one lazily
 * created process-wide instance; getStore returns null until setStore has written a value.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreAppLock {
	private String SP_SESSION = "com.daltezo.busted.app.lock";
	private String KEY_APP = "application_lock_key";
	private SharedPreferences mPreferences;

	private static StoreAppLock mSessionManager;

	private StoreAppLock(Context context) {
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
	}

	public static StoreAppLock getInstance(Context context) {
		if (mSessionManager == null) {
			// The application context is taken so the cached instance never keeps a shorter-lived
			// context alive.
			mSessionManager = new StoreAppLock(context.getApplicationContext());
		}
		return mSessionManager;
	}

	public String getStore() {
		return mPreferences.getString(KEY_APP, null);
	}

	public void setStore(String string) {
		mPreferences.edit().putString(KEY_APP, string).commit();
	}
}
