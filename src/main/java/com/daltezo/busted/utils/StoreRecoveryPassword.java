/*
 * Persists a single email string in its own private preferences file, accessed through one
 * instance created lazily from the application context.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreRecoveryPassword {
	private String SP_SESSION = "com.example.testencryptdata.recovery_password";
	private String KEY_EMAIL = "recovery_key";
	private SharedPreferences mPreferences;

	private static StoreRecoveryPassword mSessionManager;

	private StoreRecoveryPassword(Context context) {
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
	}

	public static StoreRecoveryPassword getInstance(Context context) {
		if (mSessionManager == null) {
			mSessionManager = new StoreRecoveryPassword(
					context.getApplicationContext());
		}
		return mSessionManager;
	}

	public String getEmail() {
		// An empty string stands for no saved email, so callers need no null check on the result.
		return mPreferences.getString(KEY_EMAIL, "");
	}

	public void setEmail(String email) {
		mPreferences.edit().putString(KEY_EMAIL, email).commit();
	}
}
