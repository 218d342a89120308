/*
 * Holds one boolean flag, false by default, in a private preferences file shared through a single
 * lazily built instance.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreRestore {

	private String SP_SESSION = "com.daltezo.busted.restore";
	private String KEY_STORE = "store_key";
	private SharedPreferences mPreferences;

	private static StoreRestore mSessionManager;

	private StoreRestore(Context context) {
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
	}

	public static StoreRestore getInstance(Context context) {
		if (mSessionManager == null) {
			mSessionManager = new StoreRestore(context.getApplicationContext());
		}
		return mSessionManager;
	}

	public boolean getStore() {
		return mPreferences.getBoolean(KEY_STORE, false);
	}

	public void setStore(boolean value) {
		// commit writes at once rather than in the background; its result is not checked.
		mPreferences.edit().putBoolean(KEY_STORE, value).commit();
	}
}
