/*
 * Keeps device ids one per row and reads back the one saved first, so later inserts never change
 * the id that is returned.
 */
package com.daltezo.busted.controls.dbadapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * The device id that identifies this device to the web services.
 */
public class MacAddressTableAdapter {
	private static MacAddressTableAdapter mInstance;
	private DatabaseHelper mHelper;

	private MacAddressTableAdapter(Context context) {
		mHelper = DatabaseHelper.getInstance(context);
	}

	public static MacAddressTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MacAddressTableAdapter(context);
		}
		return mInstance;
	}

	/**
	 * @return the first id saved, null while none is
	 */
	public String getMacAddress() {
		// Ordering by _id with a limit of "1" returns only the oldest row.
		Cursor cursor = mHelper.getReadableDatabase().query(
				DatabaseHelper.TABLE_MAC_ADDRESS, new String[] { "address" },
				null, null, null, null, "_id", "1");
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Each call adds a new row without checking for an existing one; getMacAddress still returns
	 * the earliest.
	 */
	public void addMacAddress(String address) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		mHelper.getWritableDatabase().insert(DatabaseHelper.TABLE_MAC_ADDRESS,
				null, values);
	}
}
