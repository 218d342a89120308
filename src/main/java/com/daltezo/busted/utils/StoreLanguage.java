/*
 * Persists a single integer item position, read back as 0 when never set, in a private preferences
 * file reached through one lazily created instance.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreLanguage {
	private String SP_SESSION = "com.daltezo.busted.app.language";
	private String KEY_APP = "language_key";
	private SharedPreferences mPreferences;

	private static StoreLanguage mSessionManager;

	private StoreLanguage(Context context) {
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
	}

	public static StoreLanguage getInstance(Context context) {
		if (mSessionManager == null) {
			// The application context is cached so the long-lived instance does not hold an
			// Activity.
			mSessionManager = new StoreLanguage(context.getApplicationContext());
		}
		return mSessionManager;
	}

	public int getStore() {
		return mPreferences.getInt(KEY_APP, 0);
	}

	public void setStore(int itemPosition) {
		mPreferences.edit().putInt(KEY_APP, itemPosition).commit();
	}
}
