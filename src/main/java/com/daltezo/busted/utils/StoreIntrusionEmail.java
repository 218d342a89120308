/*
 * Keeps an email string and a failure counter in one private preferences file behind a single
 * cached instance; the counter rises one step per setTimesFail call and goes back to 0 on
 * resetTimeFail.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreIntrusionEmail {
	private String SP_SESSION = "com.example.testencryptdata.intrusion_email";
	private String KEY_EMAIL = "intrsion_email_key";
	private String KEY_TIME_FAIL = "time_fail_key";
	private SharedPreferences mPreferences;

	private static StoreIntrusionEmail mSessionManager;

	private StoreIntrusionEmail(Context context) {
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
	}

	public static StoreIntrusionEmail getInstance(Context context) {
		if (mSessionManager == null) {
			mSessionManager = new StoreIntrusionEmail(
					context.getApplicationContext());
		}
		return mSessionManager;
	}

	public String getEmail() {
		// Returns an empty string, not null, when no email was saved.
		return mPreferences.getString(KEY_EMAIL, "");
	}

	public void setEmail(String email) {
		mPreferences.edit().putString(KEY_EMAIL, email).commit();
	}

	public int getTimesFail() {
		return mPreferences.getInt(KEY_TIME_FAIL, 0);
	}

	public void setTimesFail() {
		// Example: a stored 2 becomes 3; a missing key counts as 0 and becomes 1.
		int count = mPreferences.getInt(KEY_TIME_FAIL, 0);
		mPreferences.edit().putInt(KEY_TIME_FAIL, count + 1).commit();
	}

	public void resetTimeFail() {
		mPreferences.edit().putInt(KEY_TIME_FAIL, 0).commit();
	}
}
