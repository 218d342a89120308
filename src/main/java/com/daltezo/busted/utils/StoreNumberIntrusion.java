/*
 * Counts events in a private preferences file through one cached instance, holding the count
 * between 0 and 50 by capping increments and resetting to 0 on clearIntrusion.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreNumberIntrusion {
	private String SP_SESSION = "com.daltezo.busted.num_intrusion";
	private String KEY_STORE = "num_intrusion";
	private SharedPreferences mPreferences;

	private static StoreNumberIntrusion mSessionManager;

	private StoreNumberIntrusion(Context context) {
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
	}

	public static StoreNumberIntrusion getInstance(Context context) {
		if (mSessionManager == null) {
			mSessionManager = new StoreNumberIntrusion(
					context.getApplicationContext());
		}
		return mSessionManager;
	}

	public int getStore() {
		return mPreferences.getInt(KEY_STORE, 0);
	}

	public void incrementIntrusion() {
		int num = getStore();
		// Example: 49 becomes 50, while a stored 50 is left as is, so this method never pushes the
		// count past 50.
		if (num < 50) {
			mPreferences.edit().putInt(KEY_STORE, num + 1).commit();
		}
	}

	public void clearIntrusion() {
		mPreferences.edit().putInt(KEY_STORE, 0).commit();
	}
}
