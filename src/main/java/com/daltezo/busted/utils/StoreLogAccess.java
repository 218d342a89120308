/*
 * Stores a single boolean flag, false when unset, in a private preferences file behind one
 * process-wide instance that getInstance creates on its first call.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreLogAccess {

	private String SP_SESSION = "com.daltezo.busted.logaccess";
	private String KEY_STORE = "access_key";
	private SharedPreferences mPreferences;

	private static StoreLogAccess mSessionManager;

	private StoreLogAccess(Context context) {
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
	}

	public static StoreLogAccess getInstance(Context context) {
		if (mSessionManager == null) {
			mSessionManager = new StoreLogAccess(context.getApplicationContext());
		}
		return mSessionManager;
	}

	public boolean getStore() {
		return mPreferences.getBoolean(KEY_STORE, false);
	}

	public void setStore(boolean value) {
		// The write goes through commit, which finishes before setStore returns.
		mPreferences.edit().putBoolean(KEY_STORE, value).commit();
	}
}
