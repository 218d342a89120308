/*
 * Keeps one backup on/off flag in its own private preferences file behind a single lazily built
 * instance; the flag reads false until setStore writes it.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreBackupDropbox {

	private String SP_SESSION = "com.daltezo.busted.backup";
	private String KEY_BACKUP = "backup_key";
	private SharedPreferences mPreferences;

	private static StoreBackupDropbox mSessionManager;

	private StoreBackupDropbox(Context context) {
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
	}

	public static StoreBackupDropbox getInstance(Context context) {
		if (mSessionManager == null) {
			mSessionManager = new StoreBackupDropbox(
					context.getApplicationContext());
		}
		return mSessionManager;
	}

	public boolean getStore() {
		return mPreferences.getBoolean(KEY_BACKUP, false);
	}

	public void setStore(boolean value) {
		// commit writes synchronously, so the value is on disk when setStore returns; its success
		// result is discarded.
		mPreferences.edit().putBoolean(KEY_BACKUP, value).commit();
	}
}
