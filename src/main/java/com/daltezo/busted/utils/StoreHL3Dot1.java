/*
 * Gathers app-wide settings (customer ids, version, rating, login, notice and purchase flags) in
 * one private preferences file behind a single cached instance. Besides plain getters and setters
 * it runs two timed checks: the rating prompt flag is cleared once seven days have passed since
 * setRateApp(true) stamped the time, and the purchase notification fires at most once per two days
 * when notifications are on and no purchases remain. Both checks compare the current time in
 * milliseconds with a stored timestamp that defaults to 0.
 */
package com.daltezo.busted.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltezo.busted.R;
import com.daltezo.busted.controls.dbadapters.PurchaseTableAdapter;

import java.util.Calendar;

public class StoreHL3Dot1 {
	private String SP_SESSION = "com.daltezo.busted.hurtlocker3.1";
	private String KEY_VERSION = "key_version";
	private String KEY_CUSTOMER_PROGRAM_ID = "customer_program_id";
	private String KEY_CUSTOMER_ID = "customer_id";
	private String KEY_RATE_APP = "rate_app";
	private String KEY_RATED_APP = "rated_app";
	private String KEY_IS_LOGIN = "is_login";
	private String KEY_EMAIL_ACCOUNT = "email_account";
	private String KEY_7_DATE = "key_7_date";
	private String KEY_2_DATE = "key_2_date";
	private String KEY_NOTIFICATION_SMS = "key_notice_sms";
	private String KEY_CURRENT_PASSOWRD = "key_current_password";
	private String KEY_PURCHASE_PERMANENT = "key_purchase_permanent";

	private SharedPreferences mPreferences;

	private static StoreHL3Dot1 mSessionManager;
	private Context mContext;

	private StoreHL3Dot1(Context context) {
		mPreferences = context.getSharedPreferences(SP_SESSION,
				Context.MODE_PRIVATE);
		// The application context is kept for reading the version resource and for handing to the
		// email switch store and the purchase adapter in checkNotificationAfter2Date.
		mContext = context;
	}

	public static StoreHL3Dot1 getInstance(Context context) {
		if (mSessionManager == null) {
			mSessionManager = new StoreHL3Dot1(context.getApplicationContext());
		}
		return mSessionManager;
	}

	public String getVersion() {
		return mPreferences.getString(KEY_VERSION, "1.0.O");
	}

	public void setVersion(String value) {
		mPreferences.edit().putString(KEY_VERSION, value).commit();
	}
	
	/**
	 * Returns true when the saved version differs from the version string in resources, so it
	 * stays true until setVersion saves the current value.
	 */
	public boolean compareVersion(){
		String version = getVersion();
		String currentVersion = mContext.getString(R.string.txt_about_version_number);
		return !version.equals(currentVersion);
	}

	/**
	 * get customer program id
	 */
	public long getCustomerProgramId() {
		// -1 marks an id that was never saved.
		return mPreferences.getLong(KEY_CUSTOMER_PROGRAM_ID, -1);
	}

	/**
	 * set customer program id
	 */
	public void setCustomerProgramId(long id) {
		mPreferences.edit().putLong(KEY_CUSTOMER_PROGRAM_ID, id).commit();
	}

	/**
	 * get customer id
	 */
	public long getCustomerId() {
		// -1 is returned when no customer id has been stored.
		return mPreferences.getLong(KEY_CUSTOMER_ID, -1);
	}

	public void setCustomerId(long id) {
		mPreferences.edit().putLong(KEY_CUSTOMER_ID, id).commit();
	}

	public void setRatedApp(boolean isRate) {
		mPreferences.edit().putBoolean(KEY_RATED_APP, isRate).commit();
	}

	public boolean getRatedApp() {
		return mPreferences.getBoolean(KEY_RATED_APP, false);
	}

	public boolean getRateApp() {
		return mPreferences.getBoolean(KEY_RATE_APP, false);
	}

	public void setRateApp(boolean isRate) {
		// Stamping the time before saving the flag gives checkRateAppAfter7Date a start point for
		// its seven-day window.
		if (isRate)
			setRate7Date();
		mPreferences.edit().putBoolean(KEY_RATE_APP, isRate).commit();
	}

	public void setRate7Date() {
		mPreferences
				.edit()
				.putLong(
						KEY_7_DATE,
						Calendar.getInstance().getTime()
								.getTime()).commit();
	}

	public long getRate7Date() {
		return mPreferences.getLong(KEY_7_DATE, 0);
	}

	/**
	 * Does nothing once the app is marked rated or the prompt flag is off. Example: with the flag
	 * set at time T, a check at T plus 604,800,001 ms exceeds 7*24*60*60*1000 = 604,800,000 and
	 * clears the flag, while a check at exactly T plus 604,800,000 leaves it set.
	 */
	public void checkRateAppAfter7Date() {
		if (!getRatedApp()) {
			if (getRateApp()) {
				long endTime = Calendar.getInstance().getTime().getTime();
				long startTime = getRate7Date();
				if (endTime - startTime > 7 * 24 * 60 * 60 * 1000) {
					setRateApp(false);
				}
			}
		}
	}

	public boolean isLogin() {
		return mPreferences.getBoolean(KEY_IS_LOGIN, false);
	}

	public void setLogin(boolean isLogin) {
		mPreferences.edit().putBoolean(KEY_IS_LOGIN, isLogin).commit();
	}

	public void setNotificationAfter2Date() {
		mPreferences
				.edit()
				.putLong(
						KEY_2_DATE,
						Calendar.getInstance().getTime()
								.getTime()).commit();
	}

	public long getNotificationAfter2Date() {
		return mPreferences.getLong(KEY_2_DATE, 0);
	}

	/**
	 * Returns true and restarts the two-day window only when notifications are switched on, the
	 * remaining purchase count is zero or less, and more than 172,800,000 ms have passed since the
	 * last stamp; with no stamp saved, the stored 0 makes the first qualifying call return true.
	 */
	public boolean checkNotificationAfter2Date() {
		if (StoreSwitchEmail.getInstance(mContext).getNotification()) {
			long remain = PurchaseTableAdapter.getInstance(mContext)
					.getPurchaseRemain();
			if (remain <= 0) {
				long endTime = Calendar.getInstance().getTime().getTime();
				long startTime = getNotificationAfter2Date();
				if (endTime - startTime > 24 * 60 * 60 * 1000 * 2) {
					setNotificationAfter2Date();
					return true;
				}
			}
		}
		return false;
	}

	public boolean isNoticeSMS() {
		return mPreferences.getBoolean(KEY_NOTIFICATION_SMS, false);
	}

	public void setNoticeSMS(boolean isNotice) {
		mPreferences.edit().putBoolean(KEY_NOTIFICATION_SMS, isNotice).commit();
	}

	public int getCurrentPassoword() {
		// Reads 0 when no value was stored.
		return mPreferences.getInt(KEY_CURRENT_PASSOWRD, 0);
	}

	public void setCurrentPassword(int value) {
		mPreferences.edit().putInt(KEY_CURRENT_PASSOWRD, value).commit();
	}

	public boolean isPurchasePermanent() {
		return mPreferences.getBoolean(KEY_PURCHASE_PERMANENT, false);
	}

	public void setPurchasePermanent(boolean isNotice) {
		mPreferences.edit().putBoolean(KEY_PURCHASE_PERMANENT, isNotice).commit();
	}
}
