/*
 * Keeps one string in a private preferences file behind one cached instance, returning an empty
 * string until a non-blank value is saved.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StorePromoteCode {

	private String SP_SESSION = "com.daltezo.busted.promotecode";
	private String KEY_STORE = "access_key";
	private SharedPreferences mPreferences;

	private static StorePromoteCode mSessionManager;

	private StorePromoteCode(Context context) {
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
	}

	public static StorePromoteCode getInstance(Context context) {
		if (mSessionManager == null) {
			mSessionManager = new StorePromoteCode(context.getApplicationContext());
		}
		return mSessionManager;
	}

	public String getStore() {
		return mPreferences.getString(KEY_STORE,"");
	}

	public void setStore(String string) {
		// A blank or whitespace-only argument is ignored and the old value kept; the argument must
		// not be null because trim is called on it.
		if(string.trim().length() > 0){
			mPreferences.edit().putString(KEY_STORE, string).commit();
		}
	}
}
