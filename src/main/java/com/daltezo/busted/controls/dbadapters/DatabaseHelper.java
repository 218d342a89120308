/*
 * Creates and opens the app's SQLite database, making its three tables on first open. The table
 * adapters all share the one helper built per process.
 */
package com.daltezo.busted.controls.dbadapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the premium time bought, the device id and the daily reports.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "busted.db";
	/**
	 * SQLiteOpenHelper calls onUpgrade when this number is higher than the one stored in an
	 * existing file. onCreate runs only for a new file.
	 */
	private static final int DATABASE_VERSION = 1;

	static final String TABLE_PURCHASE = "purchase";
	static final String TABLE_MAC_ADDRESS = "mac_address";
	static final String TABLE_DAILY_REPORT = "daily_report";

	private static DatabaseHelper mInstance;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (mInstance == null) {
			// Keeping the application context means a screen passed in is not held for the life of
			// the process.
			mInstance = new DatabaseHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The purchase table's _id has no AUTOINCREMENT, so PurchaseTableAdapter can write _id 1
		// itself to keep a single row. The other two tables number their rows.
		db.execSQL("CREATE TABLE " + TABLE_PURCHASE
				+ " (_id INTEGER PRIMARY KEY, time INTEGER NOT NULL, code INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE " + TABLE_MAC_ADDRESS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT NOT NULL)");
		db.execSQL("CREATE TABLE " + TABLE_DAILY_REPORT
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER NOT NULL, type INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// version 1 is the only one so far
	}
}
