/*
 * Records one boolean, false until first written, in a private preferences file behind one
 * process-wide instance created on demand.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreSplashScreen {

	private String SP_SESSION = "com.example.testencryptdata.splashscreen";
	private String KEY_APP = "splashscreen";
	private SharedPreferences mPreferences;

	private static StoreSplashScreen mSessionManager;

	private StoreSplashScreen(Context context) {
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
	}

	public static StoreSplashScreen getInstance(Context context) {
		if (mSessionManager == null) {
			// Wraps the application context so the cached instance can outlive any single screen.
			mSessionManager = new StoreSplashScreen(context.getApplicationContext());
		}
		return mSessionManager;
	}

	public boolean getStore() {
		return mPreferences.getBoolean(KEY_APP, false);
	}

	public void setStore(boolean value) {
		mPreferences.edit().putBoolean(KEY_APP, value).commit();
	}
}
