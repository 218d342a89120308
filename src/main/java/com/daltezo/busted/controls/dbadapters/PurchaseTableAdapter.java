/*
 * Stores the premium end time and its code in a single row of the purchase table, and reads both
 * back as longs. Every read reports 0 when no row exists.
 */
package com.daltezo.busted.controls.dbadapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

/**
 * The premium time bought: one row with its end in ms and its code (300 premium, any other a
 * trial).
 */
public class PurchaseTableAdapter {
	private static PurchaseTableAdapter mInstance;
	private DatabaseHelper mHelper;

	private PurchaseTableAdapter(Context context) {
		mHelper = DatabaseHelper.getInstance(context);
	}

	public static PurchaseTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PurchaseTableAdapter(context);
		}
		return mInstance;
	}

	/**
	 * @return the end of the premium time in ms, 0 while none is saved
	 */
	public long getPurchase() {
		return read("time");
	}

	public int getCodePremium() {
		// The code goes through the same long read and is narrowed to an int, so a missing row
		// gives 0.
		return (int) read("code");
	}

	/**
	 * @return the ms left until the premium time ends, 0 or less once it has
	 */
	public long getPurchaseRemain() {
		// Example: an end 53.5 hours ahead gives about 192,600,000 ms, while an end an hour ago
		// gives about -3,600,000.
		return getPurchase() - Calendar.getInstance().getTimeInMillis();
	}

	public void setPurchase(long time, int code) {
		ContentValues values = new ContentValues();
		// A fixed _id of 1 together with CONFLICT_REPLACE overwrites the existing row instead of
		// adding another. read, which takes the first row, therefore sees the latest purchase.
		values.put("_id", 1);
		values.put("time", time);
		values.put("code", code);
		mHelper.getWritableDatabase().insertWithOnConflict(
				DatabaseHelper.TABLE_PURCHASE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	private long read(String column) {
		Cursor cursor = mHelper.getReadableDatabase().query(
				DatabaseHelper.TABLE_PURCHASE, new String[] { column }, null,
				null, null, null, null);
		try {
			// An empty table yields 0; getPurchaseRemain then turns that into a negative
			// remainder.
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
