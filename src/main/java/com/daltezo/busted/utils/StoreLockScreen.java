/*
 * Persists one lock on/off flag in its own private preferences file through a single instance
 * built lazily from the application context; getLock reads false until setLock writes a value.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreLockScreen {
	private String SP_SESSION = "com.example.testencryptdata.lock_screen_hl";
	private String KEY_LOCK = "lock_key_hl";
	private SharedPreferences mPreferences;
	private Context mCtx;

	private static StoreLockScreen mSessionManager;

	private StoreLockScreen(Context context) {
		this.mCtx = context;
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
	}

	public static StoreLockScreen getInstance(Context context) {
		if (mSessionManager == null) {
			mSessionManager = new StoreLockScreen(
					context.getApplicationContext());
		}
		return mSessionManager;
	}

	public boolean getLock() {
		return mPreferences.getBoolean(KEY_LOCK, false);
	}

	public void setLock(boolean isLock) {
		// commit saves synchronously; its returned success flag is ignored.
		mPreferences.edit().putBoolean(KEY_LOCK, isLock).commit();
	}
}
