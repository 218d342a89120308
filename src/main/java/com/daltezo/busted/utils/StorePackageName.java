/*
 * Saves one string, read back as an empty string when never set, in a private preferences file
 * through a single lazily created instance.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StorePackageName {

	private String SP_SESSION = "com.daltezo.busted.packagename";
	private String KEY_STORE = "packagename";
	private SharedPreferences mPreferences;

	private static StorePackageName mSessionManager;

	private StorePackageName(Context context) {
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
	}

	public static StorePackageName getInstance(Context context) {
		if (mSessionManager == null) {
			// Only the first call builds the instance; later calls return it and ignore their
			// context.
			mSessionManager = new StorePackageName(context.getApplicationContext());
		}
		return mSessionManager;
	}

	public String getStore() {
		return mPreferences.getString(KEY_STORE,"");
	}

	public void setStore(String string) {
		mPreferences.edit().putString(KEY_STORE, string).commit();
	}
}
