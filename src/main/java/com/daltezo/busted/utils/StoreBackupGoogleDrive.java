/*
 * Stores a second backup on/off flag in a preferences file and key separate from the other backup
 * store, reached through one cached instance.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreBackupGoogleDrive {

	private String SP_SESSION = "com.daltezo.busted.backup_drive";
	private String KEY_BACKUP = "backup_google_drive_key";
	private SharedPreferences mPreferences;

	private static StoreBackupGoogleDrive mSessionManager;

	private StoreBackupGoogleDrive(Context context) {
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
	}

	public static StoreBackupGoogleDrive getInstance(Context context) {
		if (mSessionManager == null) {
			mSessionManager = new StoreBackupGoogleDrive(
					context.getApplicationContext());
		}
		return mSessionManager;
	}

	public boolean getStore() {
		// An unset key reads as false, so backup counts as off until setStore(true) runs.
		return mPreferences.getBoolean(KEY_BACKUP, false);
	}

	public void setStore(boolean value) {
		mPreferences.edit().putBoolean(KEY_BACKUP, value).commit();
	}
}
