/*
 * Checks which premium alarms DailyReportVersionWSControl schedules for a given remaining time,
 * that repeat calls do not add alarms, and that firing each alarm makes AlarmPremiumBroadcast post
 * its text under the alarm id. Alarm times are compared in whole seconds against ten o'clock on a
 * chosen day.
 */
package com.daltezo.busted.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.daltezo.busted.R;
import com.daltezo.busted.utils.network.DailyReportVersionWSControl;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmPremiumBroadcastTest {
	/**
	 * One day in ms, held as a long so that multiples such as 20 * DAY stay exact.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Returns 10:00:00 local time on the day that many days from today, in seconds. Milliseconds
	 * are left as they were, so both sides are divided by 1000 before comparing.
	 */
	private static long tenOClockIn(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, days);
		cal.set(Calendar.HOUR_OF_DAY, 10);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		return cal.getTimeInMillis() / 1000;
	}

	@Test
	public void aWeekOrLessLeftSetsOnlyTheDayBeforeAlarm() {
		// 3.5 days left is a week or less, so only one alarm is expected, at 10:00 three days from
		// now.
		new DailyReportVersionWSControl(context, null).updateAlarm(context, 3 * DAY + DAY / 2);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(tenOClockIn(3), alarms.getScheduledAlarms().get(0).getTriggerAtMs() / 1000);
	}

	@Test
	public void premiumAlarmsAreSetOncePerIdAndPostTheirNotices() {
		DailyReportVersionWSControl control = new DailyReportVersionWSControl(context, null);
		// Calling updateAlarm twice with the same remainder checks that an id already scheduled is
		// not set again. Only the expired alarm below brings the count to three.
		control.updateAlarm(context, 20 * DAY + DAY / 2);
		control.updateAlarm(context, 20 * DAY + DAY / 2);
		// The expired alarm is set directly, 21 days from now.
		control.createAlarmExpired(context, DailyReportVersionWSControl.ALARM_EXPIRED,
				Calendar.getInstance().getTimeInMillis() + 21 * DAY);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		assertEquals(3, alarms.getScheduledAlarms().size());
		// 21 days counted: a week before the end, then a day before it
		ScheduledAlarm first = alarms.getScheduledAlarms().get(0);
		ScheduledAlarm second = alarms.getScheduledAlarms().get(1);
		assertEquals(tenOClockIn(14), first.getTriggerAtMs() / 1000);
		assertEquals(tenOClockIn(20), second.getTriggerAtMs() / 1000);

		NotificationManager notifications = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Firing every scheduled alarm sends it to its receiver. Idling the looper lets the
		// broadcasts run before the notifications are read.
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
			alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		// Each notice is looked up by its alarm id, which shows that the three kinds do not
		// replace one another.
		assertEquals(context.getString(R.string.txt_premium_ends_soon), shadowOf(shadowOf(notifications)
				.getNotification(DailyReportVersionWSControl.ALARM_1_DATE)).getContentText());
		assertEquals(context.getString(R.string.txt_premium_ends_week), shadowOf(shadowOf(notifications)
				.getNotification(DailyReportVersionWSControl.ALARM_1_WEEK)).getContentText());
		assertEquals(context.getString(R.string.txt_premium_ended), shadowOf(shadowOf(notifications)
				.getNotification(DailyReportVersionWSControl.ALARM_EXPIRED)).getContentText());
	}
}
