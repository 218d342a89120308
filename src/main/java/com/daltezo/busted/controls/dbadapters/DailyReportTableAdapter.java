/*
 * Reads every saved daily report back as DailyReportObject values, oldest first. One adapter is
 * kept per process, and it reaches the database through the shared DatabaseHelper.
 */
package com.daltezo.busted.controls.dbadapters;

import android.content.Context;
import android.database.Cursor;

import com.daltezo.busted.objects.DailyReportObject;

import java.util.ArrayList;

/**
 * The reports kept for the daily report web service.
 */
public class DailyReportTableAdapter {
	private static DailyReportTableAdapter mInstance;
	private DatabaseHelper mHelper;

	private DailyReportTableAdapter(Context context) {
		mHelper = DatabaseHelper.getInstance(context);
	}

	public static DailyReportTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DailyReportTableAdapter(context);
		}
		return mInstance;
	}

	public ArrayList<DailyReportObject> getAllReport() {
		ArrayList<DailyReportObject> reports = new ArrayList<DailyReportObject>();
		// Columns are requested as time then type, so index 0 is read as a long and index 1 as an
		// int. Ordering by time gives an ascending list, and an empty table gives an empty list
		// rather than null.
		Cursor cursor = mHelper.getReadableDatabase().query(
				DatabaseHelper.TABLE_DAILY_REPORT,
				new String[] { "time", "type" }, null, null, null, null, "time");
		try {
			while (cursor.moveToNext()) {
				reports.add(new DailyReportObject(cursor.getLong(0), cursor
						.getInt(1)));
			}
		} finally {
			// Sits in finally so that a read that throws still releases the cursor.
			cursor.close();
		}
		return reports;
	}
}
