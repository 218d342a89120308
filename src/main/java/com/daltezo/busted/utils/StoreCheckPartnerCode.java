/*
 * Persists a single boolean under its own key and preferences file, shared through one
 * process-wide instance created on first use.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreCheckPartnerCode {

	private String SP_SESSION = "com.daltezo.busted.check.partnercode";
	private String KEY_STORE = "partner_key";
	private SharedPreferences mPreferences;

	private static StoreCheckPartnerCode mSessionManager;

	private StoreCheckPartnerCode(Context context) {
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
	}

	public static StoreCheckPartnerCode getInstance(Context context) {
		if (mSessionManager == null) {
			// Only the first call builds the instance from the application context; later calls
			// ignore their argument and return the cached instance.
			mSessionManager = new StoreCheckPartnerCode(
					context.getApplicationContext());
		}
		return mSessionManager;
	}

	public boolean getStore() {
		return mPreferences.getBoolean(KEY_STORE, false);
	}

	public void setStore(boolean value) {
		mPreferences.edit().putBoolean(KEY_STORE, value).commit();
	}
}
