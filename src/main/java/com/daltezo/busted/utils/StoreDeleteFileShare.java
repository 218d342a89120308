/*
 * Keeps three independent boolean flags, photo, temporary photo and video, in one private
 * preferences file behind a single cached instance. Each getter reads false for a key never
 * written, and each setter commits only its own key, leaving the other two unchanged.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreDeleteFileShare {

	private String SP_SESSION = "com.daltezo.busted.delete_share";
	private String KEY_DELETE_PHOTO = "photo_key";
	private String KEY_DELETE_PHOTO_TMP = "photo_tmp_key";
	private String KEY_DELETE_VIDEO = "video_key";
	private SharedPreferences mPreferences;

	private static StoreDeleteFileShare mSessionManager;

	private StoreDeleteFileShare(Context context) {
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
	}

	public static StoreDeleteFileShare getInstance(Context context) {
		if (mSessionManager == null) {
			mSessionManager = new StoreDeleteFileShare(
					context.getApplicationContext());
		}
		return mSessionManager;
	}

	public boolean getPhoto() {
		return mPreferences.getBoolean(KEY_DELETE_PHOTO, false);
	}

	public void setPhoto(boolean isDelete) {
		// commit persists synchronously and returns a success flag that is not checked here.
		mPreferences.edit().putBoolean(KEY_DELETE_PHOTO, isDelete).commit();
	}
	
	public boolean getPhotoTmp() {
		return mPreferences.getBoolean(KEY_DELETE_PHOTO_TMP, false);
	}

	public void setPhotoTmp(boolean isDelete) {
		// Writing this key does not touch the photo or video flags.
		mPreferences.edit().putBoolean(KEY_DELETE_PHOTO_TMP, isDelete).commit();
	}

	public boolean getVideo() {
		return mPreferences.getBoolean(KEY_DELETE_VIDEO, false);
	}

	public void setVideo(boolean isDelete) {
		mPreferences.edit().putBoolean(KEY_DELETE_VIDEO, isDelete).commit();
	}
}
