/*
 * Remembers one integer item position in a private preferences file through a single lazily
 * created instance.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreCatchContact {
	private String SP_SESSION = "com.daltezo.busted.app.catch_contact";
	private String KEY_APP = "contact_key";
	private SharedPreferences mPreferences;

	private static StoreCatchContact mSessionManager;

	private StoreCatchContact(Context context) {
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
	}

	public static StoreCatchContact getInstance(Context context) {
		if (mSessionManager == null) {
			mSessionManager = new StoreCatchContact(context.getApplicationContext());
		}
		return mSessionManager;
	}

	public int getStore() {
		// Defaults to 1 rather than 0 when nothing was saved, so an unsaved choice reads as
		// position 1, not the first index 0.
		return mPreferences.getInt(KEY_APP, 1);
	}

	public void setStore(int itemPosition) {
		mPreferences.edit().putInt(KEY_APP, itemPosition).commit();
	}
}
