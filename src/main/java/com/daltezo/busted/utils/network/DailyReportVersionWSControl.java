/*
 * Uploads the locally stored daily report entries to the daily report web service and schedules
 * reminder broadcasts. doInBackground builds the "times" payload with getDailyReport, adds the
 * stored customer program id, posts both, and returns the response re-serialised as a JSON string,
 * or null when there is nothing to send or the request fails, with a message left in mError.
 * updateAlarm turns the remaining time into a whole-day count and calls createAlarm for a one-week
 * and a one-day reminder at 10:00. createAlarm and createAlarmExpired both target
 * AlarmPremiumBroadcast and replace any pending alarm with the same request code. getResolution
 * stands apart and only formats the screen size and density.
 */
package com.daltezo.busted.utils.network;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.daltezo.busted.controls.dbadapters.DailyReportTableAdapter;
import com.daltezo.busted.objects.DailyReportObject;
import com.daltezo.busted.receivers.AlarmPremiumBroadcast;
import com.daltezo.busted.utils.StoreHL3Dot1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class DailyReportVersionWSControl extends BaseWSControl {

	/**
	 * Captured in the constructor and read by doInBackground and getResolution.
	 */
	private Context mContext;
	/**
	 * These codes serve both as PendingIntent request codes and as the "ALARM_ID" extra, so each
	 * one names its own alarm slot that a later call replaces rather than duplicates.
	 */
	public static final int ALARM_1_WEEK = 444;
	public static final int ALARM_1_DATE = 555;
	public static final int ALARM_EXPIRED = 666;
	public static final int TIMER_1 = 1;

	public DailyReportVersionWSControl(Context context,
			WebServiceCommunicatorListener listener) {
		super(context, listener, WebServiceFlag.UPDATE_VERSION);

		mContext = context;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("DefaultLocale")
	@Override
	protected Object doInBackground(Void... params) {
		Object json = null;

		// Null when the report table is empty, which ends the task below without a request.
		String times = getDailyReport(mContext);
		long cutomerProgramID = StoreHL3Dot1.getInstance(mContext)
				.getCustomerProgramId();
		// A program id of -1 or an empty report list returns null before any network call is made.
		if (times == null || cutomerProgramID == -1)
			return json;

		String url = "https://api.vendor.example/webservices/daily_report";
		LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("times", times);
		parameters.put("customer_program_id", cutomerProgramID + "");

		try {
			String respone = NetworkUtils.doPostRequest(url, parameters);
			// Parsing checks that the body is a JSON object; any other body throws JSONException,
			// so json stays null.
			JSONObject jsonObject = new JSONObject(respone);
			json = jsonObject.toString();

		}
		catch (ClientProtocolException e) {
			mError = "Cannot connect to network";
			e.printStackTrace();
		}
		catch (IOException e) {
			mError = "Cannot connect to network";
			e.printStackTrace();
		}
		catch (JSONException e) {
			mError = "Error on connect server";
			e.printStackTrace();
		}catch (Exception e) {
			mError = "Error on connect server";
			e.printStackTrace();
		}

		return json;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	@SuppressWarnings("deprecation")
	public String getResolution() {

		Point size = new Point();
		int measuredWidth;
		int measuredHeight;
		int densityDpi;

		// getRealSize exists from API 17, and older devices fall back to the Display width and
		// height getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

			WindowManager w = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			w.getDefaultDisplay().getRealSize(size);
			measuredWidth = size.x;
			measuredHeight = size.y;

		}
		else {
			Display d = ((WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			measuredWidth = d.getWidth();
			measuredHeight = d.getHeight();
		}

		// The density scale times the 160 dpi baseline gives the density bucket, e.g. a scale of
		// 3.0 gives 480.
		densityDpi = (int) (mContext.getResources().getDisplayMetrics().density
				* DisplayMetrics.DENSITY_DEFAULT);

		// Produces text such as "1080x1920, 480dpi".
		return measuredWidth + "x" + measuredHeight + ", " + densityDpi
				+ "dpi";
	}

	/**
	 * create an new alarm
	 */
	public void updateAlarm(Context context, long remainingMiliseconds) {

		// A negative remaining time schedules nothing.
		if (remainingMiliseconds < 0)
			return;

		// Integer division drops the partial day and the +1 rounds up, e.g. 10 days 5 hours gives
		// 11, and anything under one day gives 1.
		int remainingDate = (int) (remainingMiliseconds / 24 / 3600 / 1000) + 1;

		// With 11 remaining days the week reminder fires 4 days from now and the day reminder 10
		// days from now; with 1 day neither is created.
		if (remainingDate > 7) {

			createAlarm(context, ALARM_1_WEEK, remainingDate - 7);
		}

		if (remainingDate > 1) {

			createAlarm(context, ALARM_1_DATE, remainingDate - 1);
		}

	}

	/**
	 * create an alarm premium
	 * 
	 * @param context
	 * 
	 * @param alarmId
	 *            the request code of the alarm
	 * 
	 * @param remainingDate
	 *            days from now until the alarm fires at 10:00
	 */
	public void createAlarm(Context context, int alarmId, int remainingDate) {

		Intent countDownIntent = new Intent(context,
				AlarmPremiumBroadcast.class);
		countDownIntent.putExtra("ALARM_ID", alarmId);

		// FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this checks for a
		// pending alarm without creating one.
		boolean alarmUp = (PendingIntent.getBroadcast(context, alarmId,
				countDownIntent, PendingIntent.FLAG_NO_CREATE) != null);

		if (!alarmUp) {

			// The date moves forward by whole calendar days and is then pinned to 10:00:00 local
			// time.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, remainingDate);
			cal.set(Calendar.HOUR_OF_DAY, 10);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);

			PendingIntent sender = PendingIntent.getBroadcast(context, alarmId,
					countDownIntent, 0);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
					sender);

		}
		else {

			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			PendingIntent sender = PendingIntent.getBroadcast(context, alarmId,
					countDownIntent, 0);

			// Both the alarm and the PendingIntent are cancelled, so the getBroadcast below builds
			// a fresh one.
			alarmManager.cancel(sender);
			sender.cancel();

			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, remainingDate);
			cal.set(Calendar.HOUR_OF_DAY, 10);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);

			sender = PendingIntent.getBroadcast(context, alarmId,
					countDownIntent, 0);
			alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
					sender);
		}
	}

	/**
	 * create an alarm premium
	 * 
	 * @param context
	 * 
	 * @param alarmId
	 *            the request code of the alarm
	 * 
	 * @param remainMiliSeconds
	 *            the wall clock time at which the alarm fires
	 */
	public void createAlarmExpired(Context context, int alarmId,
			long remainMiliSeconds) {

		Intent countDownIntent = new Intent(context,
				AlarmPremiumBroadcast.class);
		countDownIntent.putExtra("ALARM_ID", alarmId);

		boolean alarmUp = (PendingIntent.getBroadcast(context, alarmId,
				countDownIntent, PendingIntent.FLAG_NO_CREATE) != null);

		if (!alarmUp) {

			PendingIntent sender = PendingIntent.getBroadcast(context, alarmId,
					countDownIntent, 0);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, remainMiliSeconds,
					sender);

		}
		else {

			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			PendingIntent sender = PendingIntent.getBroadcast(context, alarmId,
					countDownIntent, 0);

			// As in createAlarm, the old alarm and its PendingIntent are cancelled before one is
			// set for the new time.
			alarmManager.cancel(sender);
			sender.cancel();

			sender = PendingIntent.getBroadcast(context, alarmId,
					countDownIntent, 0);
			alarmManager.set(AlarmManager.RTC_WAKEUP, remainMiliSeconds,
					sender);
		}
	}

	/**
	 * @return a JSON array of {"time", "type"} objects with times in seconds,
	 *         or null when there are no reports
	 */
	public String getDailyReport(Context context) {

		DailyReportTableAdapter adapter = DailyReportTableAdapter.getInstance(
				context);
		// Every stored report is sent at once.
		ArrayList<DailyReportObject> arrs = adapter.getAllReport();

		JSONArray jsonArrs = new JSONArray();

		for (DailyReportObject item : arrs) {

			JSONObject obj = new JSONObject();

			try {
				// Milliseconds become whole seconds sent as a string, e.g. 1500000 gives "1500".
				obj.put("time", item.getTime() / 1000 + "");
				obj.put("type", item.getType());
				jsonArrs.put(obj);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Returning null for no entries lets doInBackground skip the request entirely.
		return jsonArrs.length() > 0 ? jsonArrs.toString() : null;
	}
}
