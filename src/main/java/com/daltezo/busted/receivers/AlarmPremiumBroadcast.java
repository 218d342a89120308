/*
 * Turns a fired premium alarm into a notification. The ALARM_ID extra chooses the text, and the
 * same id serves as both the pending intent's request code and the notification id.
 */
package com.daltezo.busted.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.daltezo.busted.InAppPurchasesActivity;
import com.daltezo.busted.R;
import com.daltezo.busted.utils.network.DailyReportVersionWSControl;

/**
 * Tells the user, when an alarm set by DailyReportVersionWSControl fires, that the premium time is
 * ending or has ended; the notification opens the premium screen.
 */
public class AlarmPremiumBroadcast extends BroadcastReceiver {

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra reads as 0. Any id that matches none of the three alarm ids returns
		// before anything is posted.
		int alarmId = intent.getIntExtra("ALARM_ID", 0);
		int text;
		if (alarmId == DailyReportVersionWSControl.ALARM_1_WEEK) {
			text = R.string.txt_premium_ends_week;
		} else if (alarmId == DailyReportVersionWSControl.ALARM_1_DATE) {
			text = R.string.txt_premium_ends_soon;
		} else if (alarmId == DailyReportVersionWSControl.ALARM_EXPIRED) {
			text = R.string.txt_premium_ended;
		} else {
			return;
		}

		// Using the alarm id as the request code keeps the three pending intents apart even though
		// they all open the same screen.
		PendingIntent open = PendingIntent.getActivity(context, alarmId,
				new Intent(context, InAppPurchasesActivity.class), 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_inapp_nav)
				.setContentTitle(context.getString(R.string.txt_setting_rechange_inapp_purchase))
				.setContentText(context.getString(text))
				.setContentIntent(open)
				.setAutoCancel(true);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifying under the alarm id replaces an earlier notice of the same kind but lets the
		// three kinds show side by side. The test reads each one back by that id.
		manager.notify(alarmId, builder.build());
	}
}
